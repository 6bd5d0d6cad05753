/*
 * Presents one earthquake received in the launch intent. onCreate fills the text fields and a
 * source link, then asks the map fragment for its map. onMapReady stores that map, places a marker
 * colored by magnitude with its info window open, and moves the camera onto it. The share action
 * snapshots the stored map and passes the image with a message to ShareView, so sharing works only
 * after onMapReady has run; until then only a toast appears.
 */
package com.solbenia.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import app.callbacks.BaseActivity;
import app.callbacks.MarkerInfoAdapter;

import com.solbenia.R;
import com.solbenia.util.ShareView;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.gms.maps.model.LatLng;

import app.map.MapFragment;
import app.map.internal.CameraUpdateFactoryDelegate;
import camera.CameraUpdates;
import gmap.MapController;
import gmap.OnMapReadyCallback;
import gmap.SnapshotCallback;

import java.util.Objects;

import app.model.Earthquake;

import mapmodel.MapMarker;
import mapmodel.MarkerSpec;
import mapsipc.MarkerDelegate;

import com.solbenia.util.EarthquakeUtils;


public class Detail extends BaseActivity implements OnMapReadyCallback {
    /**
     * Set in onCreate from the intent extra; onMapReady and both share paths dereference it.
     */
    public Earthquake earthquake;
    /**
     * Null until onMapReady runs; shareImage checks it to choose between taking a snapshot and
     * showing a toast.
     */
    public MapController map;
    /**
     * Filled lazily by getMarkerSize.
     */
    public Integer markerSize;

    /**
     * Requests a map snapshot; when the snapshot arrives, the bitmap is shared with a message
     * built from string resources, with the given link as the source.
     */
    public final void shareImage(final String link) {
        MapController googleMap = this.map;
        if (googleMap != null) {
            final Detail detail = this;
            MapController.SnapshotReadyCallback snapshotCallback = new MapController.SnapshotReadyCallback() {
                public Bitmap bitmap = null;

                @Override
                public final void onSnapshotReady(Bitmap bitmap) {
                    this.bitmap = bitmap;
                    try {
                        // Message layout: share text, a space, the app URL, " - ", the source
                        // label, ": ", then the link.
                        ShareView.shareImage(detail, this.bitmap, detail.getResources().getString(R.string.shareMessage) + " " + Detail.this.getResources().getString(R.string.earthquakeNotifierUrl) + " - " + Detail.this.getResources().getString(R.string.source) + ": " + link);
                        Detail.this.logEvent("share image", "detailActivity");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                googleMap.delegate.snapshot(new SnapshotCallback(snapshotCallback), null);
            } catch (RemoteException e) {
                // A RemoteException from the map call is rethrown unchecked as
                // RuntimeRemoteException; every map call below wraps failures the same way.
                throw new RuntimeRemoteException(e);
            }
        } else {
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.mapNotReadyMessage), 1).show();
        }
    }

    /**
     * Converts 30 dp to pixels, rounding by adding 0.5 before truncating: density 2.0 gives 60.5,
     * truncated to 60, and density 1.5 gives 45.5, truncated to 45. The first result is cached and
     * reused.
     */
    public final Integer getMarkerSize() {
        if (this.markerSize == null) {
            this.markerSize = Integer.valueOf((int) ((getResources().getDisplayMetrics().density * 30) + 0.5f));
        }
        return this.markerSize;
    }

    /**
     * Runs once the fragment's map is available. It stores the map for sharing, then builds and
     * places the marker and positions the camera.
     */
    @Override
    public final void onMapReady(MapController googleMap) {
        this.map = googleMap;
        googleMap.setInfoWindowAdapter(new MarkerInfoAdapter(this, this));

        // The marker is drawn into a square ARGB bitmap of the cached size.
        Bitmap markerBitmap = Bitmap.createBitmap(getMarkerSize().intValue(), getMarkerSize().intValue(), Bitmap.Config.ARGB_8888);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.earthquake_map_point);
        Canvas canvas = new Canvas(markerBitmap);
        // The magnitude is held as a string; a non-numeric value throws NumberFormatException here
        // and aborts marker creation.
        double parseDouble = Double.parseDouble(this.earthquake.magnitude);
        if (drawable != null) {
            // Without bounds a drawable has an empty rectangle and draws nothing; these bounds
            // make it fill the bitmap.
            drawable.setBounds(0, 0, markerBitmap.getWidth(), markerBitmap.getHeight());
            int colorId;
            // Color bands, applied as a MULTIPLY tint: [0, 4) green, [4, 4.5) yellow, [4.5, 5)
            // orange, 5 and above red, so 4.7 is orange. Negative or NaN magnitudes match no band
            // and keep the drawable's own colors.
            if (parseDouble >= 0.0d && parseDouble < 4.0d) {
                colorId = R.color.green;
                drawable.setColorFilter(ContextCompat.getColor(this, colorId), PorterDuff.Mode.MULTIPLY);
            } else if (parseDouble >= 4.0d && parseDouble < 4.5d) {
                colorId = R.color.yellow;
                drawable.setColorFilter(ContextCompat.getColor(this, colorId), PorterDuff.Mode.MULTIPLY);
            } else if (parseDouble >= 4.5d && parseDouble < 5.0d) {
                colorId = R.color.orange;
                drawable.setColorFilter(ContextCompat.getColor(this, colorId), PorterDuff.Mode.MULTIPLY);
            } else if (parseDouble >= 5.0d) {
                colorId = R.color.red;
                drawable.setColorFilter(ContextCompat.getColor(this, colorId), PorterDuff.Mode.MULTIPLY);
            }
            drawable.draw(canvas);
        }
        // Wraps the finished bitmap as the marker icon.
        BitmapDescriptor icon = new BitmapDescriptor(ObjectWrapper.wrap(markerBitmap));
        MapController currentMap = this.map;
        MarkerSpec markerOptions = new MarkerSpec();
        double parseDouble2 = Double.parseDouble(this.earthquake.latitude);
        double parseDouble3 = Double.parseDouble(this.earthquake.longitude);
        // Latitude and longitude strings are parsed the same way, so they too must be numeric.
        markerOptions.position(new LatLng(parseDouble2, parseDouble3));
        markerOptions.title = getResources().getString(R.string.magnitude) + " " + this.earthquake.magnitude;
        markerOptions.icon = icon;
        // Anchoring at (0.5, 0.5) centers the icon on the coordinate.
        markerOptions.anchorU = 0.5f;
        markerOptions.anchorV = 0.5f;
        markerOptions.snippet = EarthquakeUtils.formatTitle(this.earthquake.title);
        MapMarker marker = currentMap.addMarker(markerOptions);
        MarkerDelegate markerDelegate = marker.delegate;
        try {
            if (false) {
                throw (RemoteException) null;
            }
            // Opens the info window at once, so the magnitude title and the formatted snippet show
            // without a tap.
            markerDelegate.showInfoWindow();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        LatLng position;
        try {
            // The camera target is rebuilt from the position the marker reports, read once for
            // latitude and once for longitude.
            position = markerDelegate.getPosition();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        double latitude = position.latitude;
        LatLng position2;
        try {
            position2 = markerDelegate.getPosition();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        double longitude = position2.longitude;
        IObjectWrapper cameraUpdate = CameraUpdates.newLatLng(new LatLng(latitude, longitude));
        // Centers the map on the marker with an animation; a separate zoom update follows.
        this.map.animateCamera(cameraUpdate);
        MapController zoomMap = this.map;
        IObjectWrapper zoomUpdate;
        try {
            // The static factory delegate must already be set; checkNotNull throws with the given
            // message otherwise.
            CameraUpdateFactoryDelegate cameraUpdateDelegate = CameraUpdates.delegate;
            Preconditions.checkNotNull(cameraUpdateDelegate, "CameraUpdateFactory is not initialized");
            // zoomIn sends transaction 4 with 7, the renderer's zoomTo(7).
            zoomUpdate = cameraUpdateDelegate.zoomIn();
            Preconditions.checkNotNull(zoomUpdate);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        try {
            if (false) {
                throw (RemoteException) null;
            }
            // moveCamera applies the zoom step immediately instead of animating it.
            zoomMap.delegate.moveCamera(zoomUpdate);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    /**
     * Sets up the screen, then requests the map. That request is what later triggers onMapReady.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_detail);
        setupToolbar(getString(R.string.detail_title));
        // getSerializableExtra returns null when the key is absent; the field reads below would
        // then throw and be caught.
        this.earthquake = (Earthquake) getIntent().getSerializableExtra("earthquake");
        // All view filling shares one try block. A missing extra, an unparsable depth or a missing
        // view stops filling at that point, and the remaining fields stay blank.
        try {
            ((TextView) findViewById(R.id.title)).setText(this.earthquake.title);
            ((TextView) findViewById(R.id.sourceValue)).setText(this.earthquake.agency);
            ((TextView) findViewById(R.id.magnitudeValue)).setText(this.earthquake.magnitude);
            ((TextView) findViewById(R.id.timeValue)).setText(EarthquakeUtils.formatDate(this.earthquake.date));
            ((TextView) findViewById(R.id.latitudeValue)).setText(this.earthquake.latitude);
            ((TextView) findViewById(R.id.longitudeValue)).setText(this.earthquake.longitude);
            ((TextView) findViewById(R.id.distanceValue)).setText(EarthquakeUtils.formatDistance(this.earthquake.distance, false));
            ((TextView) findViewById(R.id.depthValue)).setText(EarthquakeUtils.formatDistance(Float.parseFloat(this.earthquake.depth), true));
            TextView textView = new TextView(this);
            // The link text depends on which label matches agency. An agency that matches none
            // leaves the view empty, but the view is still added.
            if (getString(R.string.earthquake_report_label).equals(this.earthquake.agency)) {
                textView.setText(HtmlCompat.fromHtml("<a href='" + this.earthquake.link + "'>" + getResources().getString(R.string.detailEarthquakeReportLink) + "</a>", HtmlCompat.FROM_HTML_MODE_LEGACY));
            } else if (getString(R.string.usgs_label).equals(this.earthquake.agency)) {
                textView.setText(HtmlCompat.fromHtml("<a href='" + this.earthquake.link + "'>" + getResources().getString(R.string.detailUSGSLink) + "</a>", HtmlCompat.FROM_HTML_MODE_LEGACY));
            } else if (getString(R.string.emsc_label).equals(this.earthquake.agency)) {
                textView.setText(HtmlCompat.fromHtml("<a href='" + this.earthquake.link + "'>" + getResources().getString(R.string.detailEMSCLink) + "</a>", HtmlCompat.FROM_HTML_MODE_LEGACY));
            } else if (getString(R.string.ingv_label).equals(this.earthquake.agency)) {
                textView.setText(HtmlCompat.fromHtml("<a href='" + this.earthquake.link + "'>" + getResources().getString(R.string.detailINGVLink) + "</a>", HtmlCompat.FROM_HTML_MODE_LEGACY));
            }
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with height fitted to the
            // text.
            textView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            textView.setClickable(true);
            // LinkMovementMethod makes the anchor in the HTML text open when tapped.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setTextColor(Color.DKGRAY);
            textView.setLinkTextColor(Color.DKGRAY);
            ((ViewGroup) findViewById(R.id.linkLayout)).addView(textView);
        } catch (Exception e) {
            // Logs a fixed error event; the exception itself is discarded.
            logEvent("ERROR", "printInfo_exception");
        }
        // requireNonNull fails fast if the layout has no map fragment; getMapAsync later calls
        // onMapReady on this activity.
        MapFragment mapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        Objects.requireNonNull(mapFragment);
        mapFragment.getMapAsync(this);
        this.parentActivityKey = "DETAIL";
        logEvent("entered Detail activity", "DETAIL");
    }

    /**
     * Tints every menu icon white smoke. mutate gives each icon its own drawable state, so the
     * tint does not spread to other users of the same drawable.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail_toolbar, menu);
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) {
                icon.mutate();
                icon.setColorFilter(ContextCompat.getColor(this, R.color.white_smoke), PorterDuff.Mode.SRC_ATOP);
            }
        }
        return true;
    }

    /**
     * Only the share item is handled here; any other item goes to the base class.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.action_share_detail) {
            return super.onOptionsItemSelected(menuItem);
        }
        shareImage(this.earthquake.link);
        return true;
    }

    /**
     * Shares again after any permission result, whatever the request code or the grant results.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        shareImage(this.earthquake.link);
    }
}
