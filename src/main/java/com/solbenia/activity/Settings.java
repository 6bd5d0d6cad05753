/*
 * Runs the settings screen, reading stored preferences from the SettingsStore singleton into
 * toggles, seek bars, a checkbox and spinners, and handing this activity to the listener objects
 * that react to changes. None of these controls are set up in onCreate; they are wired in
 * onMapReady, after the map fragment delivers its controller, because the position section draws a
 * marker on that map. The map field set there is then used by showManualPosition, so that method
 * depends on the map callback having run first. Pressing back saves the store before the activity
 * closes.
 */
package com.solbenia.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.solbenia.R;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.gms.dynamic.IObjectWrapper;
import camera.CameraUpdates;
import gmap.MapController;
import gmap.OnMapReadyCallback;
import app.map.MapFragment;
import app.map.internal.GoogleMapDelegate;
import com.google.android.gms.maps.model.LatLng;
import mapmodel.MapMarker;
import mapmodel.MarkerSpec;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import app.callbacks.BaseActivity;
import app.callbacks.DepthFilterListener;
import app.callbacks.DistanceSeekListener;
import app.callbacks.GeneralDistanceListener;
import app.callbacks.GeneralMagnitudeListener;
import app.callbacks.GpsPositionListener;
import app.callbacks.LocalTimeFilterListener;
import app.callbacks.MagnitudeSeekListener;
import app.callbacks.MultiCallback;
import app.callbacks.ScrollTouchListener;
import app.callbacks.SettingsCheckListener;
import app.callbacks.SourceFilterListener;
import app.callbacks.TimeFilterListener;

import gmap.MapClickCallback;

import mapsipc.MarkerDelegate;

import prefs.ChoiceAdapter;
import app.storage.SettingsStore;

import com.solbenia.util.EarthquakeUtils;

import java.util.Objects;

public class Settings extends BaseActivity implements OnMapReadyCallback {
    /**
     * Null until onMapReady assigns it; showManualPosition dereferences it directly, so calling
     * that method earlier throws a NullPointerException.
     */
    public MapController map;
    /**
     * Built on first use by showSavedSnackbar and reused afterwards, so its colours are applied
     * only once.
     */
    public Snackbar savedSnackbar;
    /**
     * Reset to null in onMapReady and set only when showManualPosition parses a valid two-part
     * "lat,lng" string; a malformed string leaves it unchanged.
     */
    public LatLng manualPosition;
    public static final int DEFAULT_FLAG = 0;
    /** Read by the settings listeners; no behaviour depends on it. */
    public static final int FLAGS = 0;
    /** Read by MapClickStub; no behaviour depends on it. */
    public static final int RC_HANDLE_CONTACTS_ACCESS_FINE = 0;

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu's icons are tinted white_smoke; the loop covers every item and skips
        // any item without an icon.
        getMenuInflater().inflate(R.menu.menu_empty_toolbar, menu);
        for (int i = 0;i<menu.size();i++) {
            Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) {
                // Drawables loaded from the same resource share state, so mutate() keeps the
                // colour filter from tinting other users of this icon.
                icon.mutate();
                int color = ContextCompat.getColor(this, R.color.white_smoke);
                icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
        // Returning true makes the menu appear.
        return true;
    }

    @Override
    public final void onBackPressed() {
        // Saving before super.onBackPressed() persists the edits the listeners made while the
        // screen was open, before the activity finishes.
        SettingsStore.getInstance().save();
        super.onBackPressed();
    }

    @Override
    public final void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupToolbar(getString(R.string.settings_title));

        MapFragment mapFrag = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.mapManualPosition);
        // requireNonNull fails at once if the layout has no map fragment; getMapAsync later calls
        // onMapReady, which is where every control on this screen is set up.
        Objects.requireNonNull(mapFrag).getMapAsync(this);

        // Inherited from BaseActivity, as is logEvent.
        parentActivityKey = "SETTINGS";
        logEvent("entered Settings activity", "SETTINGS");
    }

    @Override
    public final void onMapReady(MapController googleMap) {
        this.map = googleMap;

        ScrollView scrollView = findViewById(R.id.scrollViewSettings);
        ImageView imageView = findViewById(R.id.transparent_image);
        // The transparent image overlays the map, and its touch listener gets the scroll view so
        // map drags and page scrolling can be coordinated.
        imageView.setOnTouchListener(new ScrollTouchListener(scrollView));
        manualPosition = null;

        final ToggleButton btnGps = findViewById(R.id.gpsControl);
        // A null value or the literal "GPS" means device location; any other value is read as
        // "lat,lng".
        String position = SettingsStore.getInstance().preferences.getString("position", null);
        final View map = findViewById(R.id.mapManualPosition);
        final View transparent = findViewById(R.id.transparent_image);
        final View mapLabel = findViewById(R.id.mapLabel);
        if (position == null || "GPS".equals(position)) {
            btnGps.setChecked(true);
            map.setVisibility(View.GONE);
            transparent.setVisibility(View.GONE);
            mapLabel.setVisibility(View.GONE);
        } else {
            String[] coords = position.split(",");
            btnGps.setChecked(false);
            // Parsing each half and joining it back normalises the text before the marker is
            // drawn; for example "45,9" becomes "45.0,9.0".
            showManualPosition(Double.valueOf(coords[0])+","+Double.valueOf(coords[1]));
            map.setVisibility(View.VISIBLE);
            transparent.setVisibility(View.VISIBLE);
            mapLabel.setVisibility(View.VISIBLE);
        }
        // The listener is attached after setChecked, so setting the initial state does not trigger
        // it.
        btnGps.setOnCheckedChangeListener(new GpsPositionListener(this));

        TextView notMagnitudeProgress = findViewById(R.id.notificationMagnitudeProgress);
        // Defaults to 8 when no value is stored.
        Integer notificationMag = SettingsStore.getInstance().preferences.getInt("notificationMagnitude", 8);
        String magnitude = getResources().getString(R.string.magnitude) ;
        // The font colour is written as RGB hex, so the alpha byte is masked off
        notMagnitudeProgress.setText(HtmlCompat.fromHtml("<b>"+magnitude+": </b> " +
                "<font color='#"+ Integer.toHexString(ContextCompat.getColor(this, R.color.home_earthquake_location_text) & 0x00ffffff)+"'>" +
                 EarthquakeUtils.formatMagnitude(notificationMag) + "</font>", HtmlCompat.FROM_HTML_MODE_LEGACY));
        SeekBar seekBar = findViewById(R.id.seekBarNotificationMagnitude);
        // As with the toggle, the progress is set before the listener is attached, so loading the
        // stored value does not count as a user change.
        seekBar.setProgress(notificationMag);
        seekBar.setOnSeekBarChangeListener(new MagnitudeSeekListener(this, notMagnitudeProgress));

        // The notification distance is stored as text: either the sentinel "Disabled" or a number
        // such as "500".
        String distance = SettingsStore.getInstance().preferences.getString("notificationDistance", "Disabled");
        SeekBar seekBarDist = findViewById(R.id.seekBarNotificationDistance);
        TextView notDistanceProgress = findViewById(R.id.notificationDistanceProgress);
        // "Disabled" is shown by moving the bar to its maximum; otherwise the stored number is
        // both the bar position and the formatted label, so "500" gives progress 500.
        if ("Disabled".equals(distance)) {
            notDistanceProgress.setText(HtmlCompat.fromHtml("<b>Distance: </b> <font color='#" + Integer.toHexString(ContextCompat.getColor(this, R.color.home_earthquake_location_text) & 0x00ffffff) + "'>Disabled</font>", HtmlCompat.FROM_HTML_MODE_LEGACY));
            seekBarDist.setProgress(seekBarDist.getMax());
        } else {
            notDistanceProgress.setText(HtmlCompat.fromHtml("<b>" +getResources().getString(R.string.distance)+ ": </b> <font color='#" + Integer.toHexString(ContextCompat.getColor(this, R.color.home_earthquake_location_text) & 0x00ffffff) + "'>" + EarthquakeUtils.formatDistance(Integer.valueOf(distance)) + "</font>", HtmlCompat.FROM_HTML_MODE_LEGACY));
            seekBarDist.setProgress(Integer.parseInt(distance));
        }
        seekBarDist.refreshDrawableState();
        // The distance listener gets the activity in both constructor arguments.
        seekBarDist.setOnSeekBarChangeListener(new DistanceSeekListener(this, this));

        CheckBox notify = findViewById(R.id.showNotify);
        // Notifications count as enabled when the preference has never been written.
        notify.setChecked(SettingsStore.getInstance().preferences.getBoolean("notifications", true));
        notify.setOnCheckedChangeListener(new SettingsCheckListener(this, 0));

        Spinner spinnerSource = findViewById(R.id.sourceFilter);
        // The order of this array sets the indexes returned by getSourceFilter and handled by
        // updateSourceInfo, 0 for all sources through 4.
        String[] sources = {getString(R.string.all_sources), getString(R.string.earthquake_report), getString(R.string.usgs), getString(R.string.emsc), getString(R.string.ingv)};
        ChoiceAdapter sourceAdapter = new ChoiceAdapter(this, sources);
        spinnerSource.setAdapter(sourceAdapter);
        // The stored index must lie within 0..4; passing false selects the item without animating.
        spinnerSource.setSelection(SettingsStore.getInstance().getSourceFilter(), false);
        spinnerSource.setOnItemSelectedListener(new SourceFilterListener(this));

        Spinner spinnerTime = findViewById(R.id.timeFilter);
        // Time-window indexes run from 0 to 2 in this order.
        String[] times = {getResources().getString(R.string.last_12), getResources().getString(R.string.last_24), getResources().getString(R.string.last_36)};
        ChoiceAdapter timeAdapter = new ChoiceAdapter(this, times);
        spinnerTime.setAdapter(timeAdapter);
        spinnerTime.setSelection(SettingsStore.getInstance().getTimeWindow(), false);
        spinnerTime.setOnItemSelectedListener(new TimeFilterListener(this));

        Spinner spinnerDepth = findViewById(R.id.depthFilter);
        // The depth unit is stored as an index: 0 for kilometres, which is also the default, and 1
        // for miles.
        String[] measures = {getResources().getString(R.string.kilometers), getResources().getString(R.string.miles)};
        ChoiceAdapter measureAdapter = new ChoiceAdapter(this, measures);
        spinnerDepth.setAdapter(measureAdapter);
        spinnerDepth.setSelection(SettingsStore.getInstance().preferences.getInt("depth", 0), false);
        spinnerDepth.setOnItemSelectedListener(new DepthFilterListener(this));

        TextView magnitudeProgress = findViewById(R.id.generalMagnitudeProgress);
        // Unlike the notification magnitude, the general threshold comes from a SettingsStore
        // getter rather than a direct preference read.
        Integer magnitude2 = SettingsStore.getInstance().getMagnitudeThreshold();
        magnitudeProgress.setText(HtmlCompat.fromHtml("<b>"+getResources().getString(R.string.magnitude)+": </b> " +
                "<font color='#"+ Integer.toHexString(ContextCompat.getColor(this, R.color.home_earthquake_location_text) & 0x00ffffff)+"'>" +
                EarthquakeUtils.formatMagnitude(magnitude2) + "</font>", HtmlCompat.FROM_HTML_MODE_LEGACY));
        SeekBar seekBar2 = findViewById(R.id.seekBarGeneralMagnitude);
        seekBar2.setProgress(magnitude2);
        seekBar2.setOnSeekBarChangeListener(new GeneralMagnitudeListener(this, magnitudeProgress));

        // The general distance uses the "distance" key, which is separate from
        // "notificationDistance" but follows the same "Disabled" rule and maximum-progress
        // display.
        String distance2 = SettingsStore.getInstance().preferences.getString("distance", "Disabled");
        SeekBar seekBarDist2 = findViewById(R.id.seekBarGeneralDistance);
        TextView progress = findViewById(R.id.generalDistanceProgress);
        if ("Disabled".equals(distance2)) {
            progress.setText(HtmlCompat.fromHtml("<b>Distance: </b> <font color='#" + Integer.toHexString(ContextCompat.getColor(this, R.color.home_earthquake_location_text) & 0x00ffffff) + "'>Disabled</font>", HtmlCompat.FROM_HTML_MODE_LEGACY));
            seekBarDist2.setProgress(seekBarDist2.getMax());
        } else {
            progress.setText(HtmlCompat.fromHtml("<b>" +getResources().getString(R.string.distance)+ ": </b> <font color='#" + Integer.toHexString(ContextCompat.getColor(this, R.color.home_earthquake_location_text) & 0x00ffffff) + "'>" + EarthquakeUtils.formatDistance(Integer.valueOf(distance2)) + "</font>", HtmlCompat.FROM_HTML_MODE_LEGACY));
            seekBarDist2.setProgress(Integer.parseInt(distance2));
        }
        seekBarDist2.refreshDrawableState();
        seekBarDist2.setOnSeekBarChangeListener(new GeneralDistanceListener(this, this));

        Spinner spinner5 = findViewById(R.id.localTimeFilter);
        // Index 0 is local time and index 1 is UTC; the UTC label is a literal, not a resource
        // string.
        String[] times2 = {getResources().getString(R.string.local_time), "UTC"};
        ChoiceAdapter timeAdapter2 = new ChoiceAdapter(this, times2);
        spinner5.setAdapter(timeAdapter2);
        spinner5.setSelection(SettingsStore.getInstance().preferences.getInt("localTime", 0), false);
        spinner5.setOnItemSelectedListener(new LocalTimeFilterListener(this));

        // The source info panel is filled for the stored source when the screen opens.
        updateSourceInfo(SettingsStore.getInstance().getSourceFilter());
    }

    /**
     * Maps a source index to the coverage and minimum-magnitude strings and writes them, with the
     * provider text from EarthquakeUtils, into three labels. For example, 1 gives worldwide
     * coverage and "3.0+", and 4 gives Italy and "0+". An index outside 0..4 leaves both strings
     * empty, so those labels show nothing after the colon.
     */
    public final void updateSourceInfo(int sourceId) {
        String coverage = "";
        String magnitude = "";
        switch (sourceId) {
            case 0:
                coverage = getResources().getString(R.string.worldwideCoverage);
                magnitude = "0+";
                break;
            case 1:
                coverage = getResources().getString(R.string.worldwideCoverage);
                magnitude = "3.0+";
                break;
            // Indexes 2 and 3 share the same worldwide coverage and "0+" minimum.
            case 2:
            case 3:
                coverage = getResources().getString(R.string.worldwideCoverage);
                magnitude = "0+";
                break;
            case 4:
                coverage = getResources().getString(R.string.italy);
                magnitude = "0+";
                break;
        }

        TextView source = findViewById(R.id.sourceCoverage);
        String coverage1 = getResources().getString(R.string.dataCoverage);
        source.setText(HtmlCompat.fromHtml("<b>"+ coverage1 +": </b>" +coverage, HtmlCompat.FROM_HTML_MODE_LEGACY));

        TextView sourceMag = findViewById(R.id.sourceMagnitude);
        String minMag = getResources().getString(R.string.minMagnitude);
        sourceMag.setText(HtmlCompat.fromHtml("<b>"+ minMag +": </b>" +magnitude, HtmlCompat.FROM_HTML_MODE_LEGACY));

        TextView sourceFrom = findViewById(R.id.sourceFrom);
        String dataFrom = getResources().getString(R.string.dataFrom) + ": ";
        sourceFrom.setText(HtmlCompat.fromHtml("<b>"+ dataFrom +"</b>" +EarthquakeUtils.getSourceFrom(sourceId), HtmlCompat.FROM_HTML_MODE_LEGACY));
    }

    /**
     * Creates the "settings saved" snackbar on the first call and only shows it afterwards; the
     * isShownOrQueued check prevents stacking when several settings are saved in quick succession.
     */
    public final void showSavedSnackbar() {
        if (savedSnackbar == null) {
            View vg = findViewById(R.id.settingsMainContainer);
            CharSequence savedMessage = vg.getResources().getText(R.string.message_settings_saved);
            savedSnackbar = Snackbar.make(vg, savedMessage, Snackbar.LENGTH_SHORT);
            ColorStateList colorState = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.earthBlue));
            // The snackbar background is tinted earthBlue, and its message text is set to
            // backgroundColor below.
            savedSnackbar.getView().setBackgroundTintList(colorState);
            int messageColor = ContextCompat.getColor(this, R.color.backgroundColor);
            ViewGroup sbView = (ViewGroup) savedSnackbar.getView();
            // Relies on the snackbar view's first child being a SnackbarContentLayout; any other
            // structure would throw a ClassCastException.
            SnackbarContentLayout contentLayout = (SnackbarContentLayout) sbView.getChildAt(0);
            contentLayout.getMessageView().setTextColor(messageColor);
        }
        if (!savedSnackbar.isShownOrQueued())
            savedSnackbar.show();
    }

    /**
     * Clears the map and installs the marker info-window layout; when the string holds exactly two
     * comma-separated numbers, it also stores manualPosition, drops a marker there and moves the
     * camera to it. A tap listener is installed on every call.
     */
    public final void showManualPosition(String position) {
        MapController googleMap = this.map;
        try {
            // Clearing first keeps at most one manual-position marker on the map; the checked
            // RemoteException is rethrown as the unchecked RuntimeRemoteException, as in the other
            // delegate calls.
            googleMap.delegate.clear();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        // Marker info window: title and snippet in the full-size layout, half the screen wide
        googleMap.setInfoWindowAdapter(new MapController.InfoViewProvider() {
            @Override
            public View getInfoView(MapMarker marker) {
                MarkerDelegate delegate = marker.delegate;
                // The view is sized to half the screen width, so on a 1080-pixel-wide display the
                // info window is 540 pixels wide and as tall as its content.
                int width = getResources().getDisplayMetrics().widthPixels;
                View view = getLayoutInflater().inflate(R.layout.maps_layout_full, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(width / 2, ViewGroup.LayoutParams.WRAP_CONTENT));
                TextView textView = view.findViewById(R.id.markerLocationFull);
                String title;
                try {
                    title = delegate.getTitle();
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
                textView.setText(title);
                TextView textView2 = view.findViewById(R.id.markerMagnitudeFull);
                String snippet;
                try {
                    snippet = delegate.getSnippet();
                } catch (RemoteException e2) {
                    throw new RuntimeRemoteException(e2);
                }
                textView2.setText(snippet);
                // Only the snippet line is recoloured dark grey; the title keeps its layout
                // colour.
                textView2.setTextColor(Color.DKGRAY);
                return view;
            }
            @Override
            public void reset() {
            }
        });
        // A null string or any string that does not split into exactly two parts leaves the map
        // empty and manualPosition unchanged.
        if (position != null && position.split(",").length == 2) {
            String[] coords = position.split(",");
            manualPosition = new LatLng(Double.parseDouble(coords[0]), Double.parseDouble(coords[1]));
            MarkerSpec markerOptions = new MarkerSpec();
            markerOptions.position(new LatLng(manualPosition.latitude, manualPosition.longitude));
            // The marker title shows both coordinates with their resource labels, each formatted
            // by formatCoordinate; the snippet is the manual-position label.
            markerOptions.title = getResources().getString(R.string.latitude) + ": "+ EarthquakeUtils.formatCoordinate(manualPosition.latitude) + ", "  + getResources().getString(R.string.longitude) + ": " + EarthquakeUtils.formatCoordinate(manualPosition.longitude);
            markerOptions.snippet = getResources().getString(R.string.manualPosition);
            googleMap.addMarker(markerOptions);
            IObjectWrapper cameraUpdate = CameraUpdates.newLatLng(manualPosition);
            // moveCamera jumps to the position without animating.
            googleMap.moveCamera(cameraUpdate);
        }

        MultiCallback callback = new MultiCallback(0, this);
        MapController googleMap2 = this.map;
        GoogleMapDelegate googleMapDelegate = googleMap2.delegate;
        try {
            // The tap listener is registered after any marker is placed and runs whether or not a
            // position was parsed, so the map accepts taps even when no manual position is stored.
            googleMapDelegate.setOnMapClickListener(new MapClickCallback(callback));
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
