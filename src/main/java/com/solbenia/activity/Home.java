/*
 * Shows the main earthquake list screen. onPostSetup subscribes two Firebase listeners to
 * "sources/all_sources", limited to the last 36 hours. sortAndRefresh filters the shared
 * BaseActivity.items into BaseActivity.pendingItems with isVisibleEarthquake, using the user's
 * magnitude, source, time window and distance settings. It then sorts pendingItems and repaints
 * the adapter bound to that same list. onCreate hides the menu and locks the drawer behind a
 * loading overlay, which showContent removes. onCreate also repairs invalid settings, checks for
 * app updates and may ask for a store review once the back-exit counter reaches eight. onResume
 * re-prompts for location settings and refreshes the list, and onStop detaches the update
 * listener.
 */
package com.solbenia.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fusedlocation.ActivityLocationClient;

import fusedlocation.CheckLocationSettingsCall;

import com.solbenia.EarthquakeContext;
import com.solbenia.R;
import com.google.android.gms.location.LocationRequest;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;

import app.callbacks.ResultListener;

import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Objects;

import k1.RateDialog;

import api.ApiClient;

import com.solbenia.adapter.EarthquakeAdapter;

import api.ApiRequest;

import app.model.Earthquake;

import app.callbacks.ChangeListener;

import app.callbacks.MultiClickListener;
import app.callbacks.BaseActivity;
import app.callbacks.HomeInstallListener;
import app.callbacks.MixedCallback;
import callbacks.RefreshCallback;
import app.callbacks.HomeUpdateListener;
import app.callbacks.SortCheckedListener;

import com.solbenia.sort.SortModes;

import helpers.LocationHelper;
import app.storage.SettingsStore;

import com.solbenia.sort.DateComparator;
import com.solbenia.sort.DistanceComparator;
import com.solbenia.sort.MagnitudeComparator;

import java.util.concurrent.Executor;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.solbenia.util.EarthquakeUtils;

public class Home extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Public constant; it is not read anywhere in this class.
     */
    public static final int NONE = 0;
    /**
     * Request code that onActivityResult matches to recognise the result of the in-app update
     * flow.
     */
    private static final int UPDATE_REQ_CODE = 4463;
    /**
     * Child-event listener attached in onPostSetup to the date-ordered query; unregisterListeners
     * detaches it.
     */
    public ChangeListener changeListener;
    /**
     * Value-event listener attached in onPostSetup alongside changeListener; it is detached in the
     * same place.
     */
    public ResultListener updateListener;
    /**
     * Set in onCreateOptionsMenu; null until the menu exists, so every use of it is null-checked
     * first.
     */
    public Menu optionsMenu;
    public SwipeRefreshLayout swipeRefreshLayout;

    public EarthquakeAdapter earthquakeAdapter;

    /**
     * Indefinite snackbar telling the user an update has been downloaded, with a restart action;
     * built once in onCreate.
     */
    public Snackbar updateSnackbar;
    /**
     * Indefinite snackbar shown while an update downloads. When visible, it blocks the review
     * prompt in onCreate.
     */
    public Snackbar downloadingSnackbar;
    /**
     * True while an update flow is running. It blocks the review prompt and is cleared when the
     * update result arrives.
     */
    public boolean updateInProgress;
    /**
     * Set once a location-settings prompt has been sent, so repeated onResume calls do not prompt
     * again; onCreate resets it.
     */
    public boolean locationRequested;

    /**
     * The process-wide AppUpdateManager kept in EarthquakeUtils.sharedClient; it is created lazily
     * in onCreate.
     */
    public AppUpdateManager configClient;

    /**
     * Install-state listener registered on configClient in onCreate and unregistered in onStop.
     */
    public HomeInstallListener configListener;
    //Dettaglio che carica le liste dal db e le pone in ascolto per cadenza
    public DatabaseReference dataQuery;

    /**
     * Gate for sortAndRefresh; onCreate sets it false, and while it is false sortAndRefresh does
     * nothing.
     */
    public boolean listReady;

    /**
     * Current sort choice, passed through SortModes.ordinal in sortAndRefresh. The sort dialog
     * preselects 1, 2 and 3 as date, magnitude and distance.
     */
    public int sortMode = 1;

    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;

    /**
     * Set on entry to onPostSetup, so onCreate runs the initial load only when nothing has started
     * it yet.
     */
    public boolean initialLoadStarted = false;
    public RecyclerView earthquakeList;
    /**
     * Set only after both database listeners are attached. While true, onPostSetup returns early;
     * if attaching throws, it stays false and a later call retries.
     */
    public boolean dataLoadStarted = false;

    /**
     * Filter earthquakes based on the current list
     */
    public static void filterEarthquakes(){
        //pendingItems contains the filtered data
        BaseActivity.pendingItems.clear();
        // Rebuilds pendingItems from scratch. Each visible item is inserted at index 0, so the
        // result runs in reverse order of items until sortAndRefresh sorts it.
        for(Earthquake earthquake : BaseActivity.items){
            // isVisibleEarthquake also writes the distance onto each accepted earthquake, so this
            // loop refreshes distances as it filters.
            if(isVisibleEarthquake(earthquake)) {
                // Items and pendingItems are static lists on BaseActivity, shared with any other
                // code that reads them.
                BaseActivity.pendingItems.add(0, earthquake);
            }
        }
    }

    /**Check if the earthquake passed as parameter is within the time frame displayed to the user
     */
    public static boolean isVisibleEarthquake(Earthquake earthquake) {
        //retrieves the user's preferences in relation to the magnitude threshold
        Integer userPreferredMagnitude = SettingsStore.getInstance().getMagnitudeThreshold();
        //checks the value of the earthquake magnitude and compares it with the magnitude threshold
        //preset by the user
        if(Double.parseDouble(earthquake.magnitude) <
                Integer.parseInt(userPreferredMagnitude.toString()) * 0.5 ){
            // The threshold setting is halved before comparing: a stored threshold of 6 rejects
            // anything below 3.0, so a 2.9 is hidden and a 3.0 passes.
            return false;
        }

        // Agencies are mapped to codes 1 to 4 by comparing against localized label strings. An
        // agency matching none of them keeps code 0.
        int userPreferredSource = SettingsStore.getInstance().getSourceFilter();
        //to make only those sources visible
        int earthquakeSource = 0;
        // The comparison is exact string equality against the app's string resources, so an agency
        // spelled differently from the label is treated as unknown.
        if( earthquake.agency.equals(EarthquakeContext.instance.getString(R.string.earthquake_report_label)) ) {
            earthquakeSource = 1;
        } else if(earthquake.agency.equals(EarthquakeContext.instance.getString(R.string.usgs_label))){
            earthquakeSource = 2;
        } else if(earthquake.agency.equals(EarthquakeContext.instance.getString(R.string.emsc_label))){
            earthquakeSource = 3;
        } else if(earthquake.agency.equals(EarthquakeContext.instance.getString(R.string.ingv_label))){
            earthquakeSource = 4;
        }
        // The source check is skipped entirely when the sources key is "all_sources". Otherwise
        // the earthquake's code must equal the preferred source, e.g. preference 2 accepts only
        // the usgs_label agency.
        if(userPreferredSource != earthquakeSource && !"all_sources".equals(EarthquakeUtils.getSourcesKey())){
            return false;
        }
        //parse the earthquake visibility date
        Date d = new Date(earthquake.date);

        // Time window settings 0, 1 and 2 map to 12, 24 and 36 hours back from now.
        Integer hoursToCheck = null;
        //retrieves the user's preferences in relation to the time window
        int userPreferredTimeWindow = SettingsStore.getInstance().getTimeWindow();
        if(userPreferredTimeWindow == 0){
            // Example: at 18:00 with setting 0, the cutoff is 06:00 the same day, and anything
            // dated earlier is rejected.
            hoursToCheck=12;
        } else if(userPreferredTimeWindow == 1){
            hoursToCheck=24;
        } else if(userPreferredTimeWindow == 2){
            hoursToCheck=36;
        }
        //magic variable to negate the value found previously
        hoursToCheck = hoursToCheck * -1;

        // The cutoff is computed from the current clock on every call, so an earthquake can drop
        // out of the list on a later refresh without any data change.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.HOUR, hoursToCheck);
        // The cutoff is compared with compareTo, so an earthquake exactly at the cutoff is kept.
        Date timeFrameValue = cal.getTime();
        //checks user time window
        if (d.compareTo(timeFrameValue) < 0) {
            return false;
        }

        // calculate the distance between user and earthquake
        String earthquakeLatitude = earthquake.latitude;
        // Despite its name, uLocation holds the earthquake's own coordinates parsed from strings.
        // A non-numeric value throws NumberFormatException out of this method.
        String earthquakeLongitude = earthquake.longitude;
        // An empty provider name is enough here, because the Location only carries coordinates for
        // the range and distance checks.
        Location uLocation = new Location("");
        uLocation.setLatitude(Double.parseDouble(earthquakeLatitude));
        uLocation.setLongitude(Double.parseDouble(earthquakeLongitude));

        // The range check is delegated to EarthquakeUtils with false as the second argument. Only
        // earthquakes it accepts get a distance and count as visible.
        if(EarthquakeUtils.isWithinRange(uLocation, false)) {
            // The distance from the helper's current location is cached on the earthquake object
            // as a side effect of filtering.
            int earthquakeDistance = LocationHelper.getInstance().distanceTo(uLocation);
            earthquake.distance = earthquakeDistance;
            return true;
        }else{
            return false;
        }
    }

    /**
     * Calls the base toolbar setup first, then routes navigation drawer selections to
     * onNavigationItemSelected.
     */
    @Override
    public final void setupToolbar(String title) {
        super.setupToolbar(title);

        // The navigation view must exist in the layout set by setContentView, so this has to run
        // after it, as onCreate does.
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

    }

    @Override
    public final void onPostSetup() {

        // Set before taking the lock, so onCreate will not start a second initial load even when
        // this call returns early.
        this.initialLoadStarted = true;

        // Locks on the activity, the same monitor as the synchronized sortAndRefresh, so loading
        // and re-sorting never interleave.
        synchronized (this) {

            // Listeners are attached at most once per activity until unregisterListeners runs;
            // later calls return here (pull to refresh clears the flag before it calls this).
            if (this.dataLoadStarted) {
                return;
            }

            // Both shared lists are emptied before any check, so a failed connection check or
            // first run still leaves the list empty.
            BaseActivity.items.clear();
            BaseActivity.pendingItems.clear();

            // If there is not a logged user
            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                // Check connection
                ConnectivityManager cm = (ConnectivityManager)
                        getSystemService(Context.CONNECTIVITY_SERVICE);

                // The connectivity check only applies to signed-out users; a signed-in user goes
                // straight to the data load.
                boolean connected = false;

                if (cm != null) {

                    // A missing ConnectivityManager or no active network both count as offline.
                    NetworkInfo ni = cm.getActiveNetworkInfo();

                    // A connection that is still being set up counts as connected.
                    connected = ni != null && ni.isConnectedOrConnecting();
                }
                // Show connection error
                if (!connected) {
                    // When offline, the error is shown and the refresh spinner stopped, and no
                    // listeners are attached.
                    showError(getString(R.string.connection_error_message));
                    stopRefreshing();
                    // Returning here leaves dataLoadStarted false, so a later pull to refresh can
                    // try again.
                    return;
                }
            }

            // User information are not present yet in setting preferences then data load is skipped
            if (!SettingsStore.getInstance().isFirstRun()) {

                // Any failure while building the queries is only printed; the method still stops
                // the spinner below.
                try {

                    // The error overlay from a previous failed attempt is hidden before the new
                    // load.
                    ConstraintLayout errorLayout = findViewById(R.id.errorLayout);
                    errorLayout.setVisibility(View.GONE);

                    // Unregister all the listeners from the previous data loading
                    this.unregisterListeners();
                    // Initialize the earthquake list
                    this.setupList();

                    // Calculate the minimum time for the earthquakes visualization
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(new Date());
                    cal.add(Calendar.HOUR, -36);
                    // 36 hours matches the widest time window in isVisibleEarthquake, so the
                    // server query covers every window and the narrower ones are filtered locally.
                    Date timeFrameValue = cal.getTime();

                    // The database instance comes from BaseActivity.getDatabase rather than being
                    // created here.
                    FirebaseDatabase databaseContext = BaseActivity.getDatabase();
                    // Query the data with the specified parameters
                    this.dataQuery = databaseContext.getReference().child("sources").child("all_sources");

                    // keepSynced keeps this path cached locally while listened to;
                    // unregisterListeners turns it off again.
                    this.dataQuery.keepSynced(true);
                    // Register a change listener for the earthquakes list
                    this.changeListener = new ChangeListener(this);
                    // Ordering by the "date" child and starting at the cutoff millis limits both
                    // listeners to recent entries.
                    Query changeQuery = dataQuery.orderByChild("date");
                    changeQuery = changeQuery.startAt(timeFrameValue.getTime());
                    // Adds the change listener to the earthquakes query
                    changeQuery.addChildEventListener(changeListener);

                    // A second query with the same bounds receives whole-value updates, while the
                    // first receives per-child events.
                    this.updateListener = new ResultListener(5, this);
                    Query updateQuery = dataQuery.orderByChild("date");
                    updateQuery = updateQuery.startAt(timeFrameValue.getTime());

                    updateQuery.addValueEventListener(updateListener);
                    // Marked only after both listeners are attached, so a failure above lets the
                    // next call retry the full setup.
                    this.dataLoadStarted = true;

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Runs on every path that gets this far, including first run and caught exceptions.
            stopRefreshing();

        }
    }

    /**
     * Prompts the user to turn on location services. It proceeds only when location is off,
     * permission is granted, the helper has no fix and no prompt is pending.
     */
    public final void requestLocationIfNeeded() {

        // The helper singleton supplies the current fix and the LocationRequest to check settings
        // against.
        LocationHelper helper = LocationHelper.getInstance();

        // Nothing to do if location services are enabled
        if (LocationManagerCompat.isLocationEnabled((LocationManager) EarthquakeContext.instance
                .getSystemService(Context.LOCATION_SERVICE))) {
            return;
        }

        // Skip if location permissions are not granted
        boolean permissionsGranted = hasPermissions(this, locationPermissions);
        // Without location permission a settings prompt is pointless. onRequestPermissionsResult
        // calls this method again after the permission answer.
        if (!permissionsGranted) {
            return;
        }

        // Location is already updated
        if (helper.hasFix() || locationRequested) {
            return;
        }

        // Marked before the request is sent, so a second onResume during the prompt does not send
        // another one.
        this.locationRequested = true;

        // If the helper has no LocationRequest yet, the settings check is built with an empty
        // request list.
        ArrayList<LocationRequest> locationRequests = new ArrayList<>();
        if (helper.locationRequest != null) {
            locationRequests.add(helper.locationRequest);
        }

        // Creates location settings request
        LocationSettingsRequest uvsrConfig =
                new LocationSettingsRequest.Builder().addAllLocationRequests(locationRequests).setAlwaysShow(true).setNeedBle(false).build();

        // setAlwaysShow(true) on the line above asks Play services to show the enable-location
        // dialog. The client sends the check on behalf of this activity, and HomeUpdateListener
        // receives the outcome.
        ApiClient client = new ActivityLocationClient(this);

        // Prepare the location request
        ApiRequest.Builder<LocationSettingsResponse> locationApiRequest = new ApiRequest.Builder<>();
        locationApiRequest.setCallback(new CheckLocationSettingsCall(uvsrConfig));
        locationApiRequest.setRequestCodeKey(2426);

        client.send(0, locationApiRequest.build())
                .addOnCompleteListener(new HomeUpdateListener(this));
    }

    /**
     * Detaches both database listeners and stops syncing. It does nothing if no query has been
     * built yet.
     */
    public final void unregisterListeners() {

        if (this.dataQuery == null) {
            return;
        }

        // Sync is turned off before the listeners are removed; each removal is skipped if its
        // listener was never created.
        this.dataQuery.keepSynced(false);

        if (this.updateListener != null) {
            this.dataQuery.removeEventListener(this.updateListener);

        }

        if (this.changeListener != null) {
            this.dataQuery.removeEventListener(this.changeListener);

        }
    }

    /**
     * Reverses the loading state set in onCreate: it shows the three menu items, unlocks the
     * drawer and hides the loading overlay.
     */
    public final void showContent() {

        // The menu may not be created yet; in that case only the drawer and overlay change.
        if (this.optionsMenu != null) {
            this.optionsMenu.findItem(R.id.action_settings).setVisible(true);
            this.optionsMenu.findItem(R.id.action_map).setVisible(true);
            this.optionsMenu.findItem(R.id.action_sort).setVisible(true);
        }
        if (this.drawerLayout != null)
            this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        // The loading overlay must be in the activity layout, or the next line throws.
        ConstraintLayout layout = findViewById(R.id.loadingLayout);

        layout.setVisibility(View.GONE);

    }

    /**
     * Only turns the spinner off if it is actually showing, so this is safe to call on any path.
     */
    public final void stopRefreshing() {
        if (this.swipeRefreshLayout != null && this.swipeRefreshLayout.isRefreshing()) {
            this.swipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Creates a fresh adapter backed directly by pendingItems, so later changes to that list
     * appear after notifyDataSetChanged.
     */
    public final void setupList() {
        // Only items is cleared here; pendingItems keeps whatever it held until the next filter
        // pass.
        BaseActivity.items.clear();

        this.earthquakeAdapter = new EarthquakeAdapter(BaseActivity.pendingItems);
        this.earthquakeList = findViewById(R.id.listViewEarthquake);

        // Fixed size tells RecyclerView that adapter changes do not resize the list view itself.
        this.earthquakeList.setHasFixedSize(true);

        LinearLayoutManager eLayoutManager = new LinearLayoutManager(this);
        this.earthquakeList.setLayoutManager(eLayoutManager);

        this.earthquakeList.setAdapter(this.earthquakeAdapter);
        this.earthquakeAdapter.notifyDataSetChanged();
    }

    /**
     * Filters, sorts and redraws the list. It is synchronized on the activity and does nothing
     * until listReady is true.
     */
    public final synchronized void sortAndRefresh() {

        if (!this.listReady) {
            return;
        }
        try {
            // Filtering runs first because sorting acts on pendingItems, the filtered copy.
            filterEarthquakes();

            ConstraintLayout errorLayout = findViewById(R.id.errorLayout);

            // An empty result shows the "no earthquake found" error; the loading overlay is still
            // hidden below, so the error stays visible.
            if(BaseActivity.pendingItems.size() == 0){
                showError(getResources().getString(R.string.no_earthquake_found_message));
            }else{
                errorLayout.setVisibility(View.GONE);
            }
            Comparator<Earthquake> comparator;

            // A mode outside the three cases leaves pendingItems in filter order, which is reverse
            // insertion order.
            switch (SortModes.ordinal(this.sortMode)) {
                case 0:
                    // by origin time
                    comparator = new DateComparator();
                    BaseActivity.pendingItems.sort(comparator);
                    break;
                case 1:
                    // by magnitude
                    comparator = new MagnitudeComparator();
                    BaseActivity.pendingItems.sort(comparator);
                    break;
                case 2:
                    // by distance
                    comparator = new DistanceComparator();
                    BaseActivity.pendingItems.sort(comparator);
                    break;
            }

            // The content is revealed on each successful refresh, which is how the first data
            // arrival ends the loading screen.
            this.showContent();
            //notify the adapter
            this.earthquakeAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {

        // Screen branches set intent and fall through to startActivity at the end. The invite and
        // rate branches handle the tap themselves and return early.
        Intent intent;

        if (menuItem.getItemId() == R.id.nav_settings) {
            intent = new Intent(this, Settings.class);
        } else if (menuItem.getItemId() == R.id.nav_map) {
            intent = new Intent(this, Map.class);
        } else if (menuItem.getItemId() == R.id.nav_invites) {
            // The invite is a plain-text ACTION_SEND share, so the system lets the user pick the
            // target app.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Suggested app: " + "https://play.google.com/store/apps/details?id=com.solbenia");
            sendIntent.setType("text/plain");
            this.logEvent("invite friends clicked", this.parentActivityKey);
            startActivity(sendIntent);
            return true;
        } else if (menuItem.getItemId() == R.id.nav_about) {
            intent = new Intent(this, About.class);
        } else if (menuItem.getItemId() == R.id.nav_privacy_policy) {
            intent = new Intent(this, PrivacyPolicy.class);
        } else if (menuItem.getItemId() == R.id.nav_disclaimer) {
            intent = new Intent(this, Disclaimer.class);
        } else if (menuItem.getItemId() == R.id.nav_other_apps) {
            intent = new Intent(this, AuthorApps.class);
        } else if (menuItem.getItemId() == R.id.nav_rate_app) {
            this.logEvent("user clicked show rate dialog", this.parentActivityKey);
            // The threshold is passed unchanged to the RateDialog builder.
            final int ratingThreshold = 5;
            EarthquakeContext appContext = EarthquakeContext.instance;
            Drawable customIcon = ContextCompat.getDrawable(appContext, R.mipmap.ic_launcher_round);
            // Throws if the launcher icon cannot be loaded, instead of passing null to the dialog.
            Objects.requireNonNull(customIcon);

            RateDialog.Builder builder = new RateDialog.Builder(this)
                    .setIcon(customIcon)
                    .setRatingThreshold(ratingThreshold)
                    .setTitle(R.string.rate_dialog_title,  R.color.rate_dialog_button_background_color)
                    .setPositiveButton(R.string.rate_dialog_positive_button,  R.color.rate_dialog_button_text_color,
                            R.color.rate_dialog_button_background_color, null)
                    .setNegativeButton(R.string.rate_dialog_negative_button,  R.color.rate_dialog_button_text_color,
                            R.color.rate_dialog_button_background_color, null)
                    .setCancelButton(R.string.rate_dialog_cancel_button,  R.color.rate_dialog_button_text_color,
                            R.color.rate_dialog_button_background_color)
                    .setFeedbackTitle(R.string.rate_dialog_submit_feedback, R.color.rate_dialog_button_background_color)
                    .setHint(R.string.rate_dialog_hint,  R.color.rate_dialog_button_background_color)
                    .setSubmitButton(R.string.rate_dialog_submit_button,  R.color.rate_dialog_button_text_color,
                            R.color.rate_dialog_button_background_color)
                    .setBarTextColor(R.color.rate_dialog_bar_text_color)
                    .setDialogBarColor(R.color.rate_dialog_button_text_color)
                    .setStoreLink(getString(R.string.app_link));

            // An empty dismiss listener is set, so closing the dialog has no extra effect here.
            builder.setDismissListener(dialog -> {
            });

            RateDialog rateDialog = new RateDialog(this, builder);
            rateDialog.show();

            return true;
        } else {
            // Items not matched above are passed to the options-menu handling of the superclass.
            return super.onOptionsItemSelected(menuItem);
        }
        startActivity(intent);
        return true;
    }

    /**
     * Shows the error overlay with the given message and tints its warning icon; the overlay stays
     * until code hides it again.
     */
    public final void showError(String errorMessage) {

        ConstraintLayout errorLayout = findViewById(R.id.errorLayout);

        errorLayout.setVisibility(View.VISIBLE);

        TextView errorText = findViewById(R.id.errorMessageText);
        errorText.setText(errorMessage);

        ImageView image = findViewById(R.id.warningIcon);
        // SRC_ATOP recolours the icon's opaque pixels while keeping its shape.
        image.setColorFilter(ContextCompat.getColor(this, R.color.home_earthquake_location_text), android.graphics.PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results with any other request code are ignored here.
        if (requestCode == UPDATE_REQ_CODE) {
            if (resultCode != RESULT_OK) {
                // A failed or cancelled update is only logged; the user is not told.
                this.logEvent("Update flow failed Result code: " + resultCode, this.parentActivityKey);
            }
            // Cleared for every update result, so the review prompt in onCreate is no longer
            // blocked by this flag.
            this.updateInProgress = false;

        }
    }

    @Override
    public final void onBackPressed() {

        // Listeners are detached before leaving, so database callbacks stop reaching this
        // activity.
        this.unregisterListeners();
        // Increase the app access counter until the review dialog has been shown
        SettingsStore settings = SettingsStore.getInstance();

        // Every back-exit counts one more visit until the review dialog is shown. onCreate asks
        // for a review once the counter reaches 8.
        boolean alreadyShowed = settings.isReviewDialogAlreadyShowed();
        if(!alreadyShowed){
            int currentValue = settings.getReviewDialogCounter();
            currentValue++;
            settings.setReviewDialogCounter(currentValue);
        }
        // The task is finished and removed together with related activities, so back from this
        // screen closes the app's task.
        this.finishAndRemoveTask();
        this.finishAffinity();
        this.finish();
        super.onBackPressed();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The drawer toggle must be told about the new configuration to keep its icon state right.
        this.drawerToggle.onConfigurationChanged(newConfig);
        try {
            // Re-runs filter and sort after a configuration change; it still returns early while
            // listReady is false.
            this.sortAndRefresh();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must be set before any findViewById below, including the one inside
        // setupToolbar.
        setContentView(R.layout.activity_home);
        this.setupToolbar(this.getString(R.string.app_name));

        Toolbar toolbar = findViewById(R.id.main_toolbar);
        this.drawerLayout = findViewById(R.id.drawer_layout);
        this.drawerToggle = new ActionBarDrawerToggle(this, this.drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        this.drawerLayout.addDrawerListener(this.drawerToggle);

        // syncState aligns the hamburger icon with the drawer's current open or closed state.
        this.drawerToggle.syncState();

        // The drawer stays locked closed during loading; showContent unlocks it.
        this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // Both snackbars are built only once per activity instance and shown elsewhere when update
        // events arrive.
        if (this.updateSnackbar == null) {

            View anchor = findViewById(R.id.homeMainContainer);

            this.updateSnackbar = Snackbar.make(anchor, anchor.getResources()
                    .getText(R.string.update_downloaded_message), Snackbar.LENGTH_INDEFINITE);

            this.updateSnackbar.setAction(R.string.restart_message, new MultiClickListener(1, this));

            this.updateSnackbar.setBackgroundTint(ContextCompat.getColor(this, R.color.earthBlue));

            this.updateSnackbar.setActionTextColor(ContextCompat.getColor(this, R.color.backgroundColor));
            this.updateSnackbar.setTextColor(ContextCompat.getColor(this, R.color.backgroundColor));
        }

        if (this.downloadingSnackbar == null) {
            this.downloadingSnackbar = Snackbar.make(findViewById(R.id.homeMainContainer), this.getString(R.string.downloading_message), Snackbar.LENGTH_INDEFINITE);

            this.downloadingSnackbar.setBackgroundTint(ContextCompat.getColor(this, R.color.earthBlue));
            this.downloadingSnackbar.setTextColor(ContextCompat.getColor(this, R.color.backgroundColor));
        }

        // The list is marked not ready, so sortAndRefresh does nothing until data has been loaded.
        this.listReady = false;

        // The activity registers itself as the location helper's callback, replacing any earlier
        // activity.
        LocationHelper helper = LocationHelper.getInstance();

        // Set the location helper callback
        helper.callback = this;

        this.updateInProgress = false;

        this.locationRequested = false;

        this.swipeRefreshLayout = findViewById(R.id.swipeContainer);

        // Pull to refresh is handled by RefreshCallback, which receives this activity.
        this.swipeRefreshLayout.setOnRefreshListener(new RefreshCallback(0, this));

        this.swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);

        SettingsStore settings = SettingsStore.getInstance();

        // Every stored setting is read once as a check. Any exception, or a negative magnitude,
        // sends all settings back to defaults.
        boolean isSettingsValid = true;

        try {

            // Validate user settings
            int sFilter = SettingsStore.getInstance().getSourceFilter();
            int timeWindow = SettingsStore.getInstance().getTimeWindow();
            int depth = SettingsStore.getInstance().getDepth();
            boolean notifications = SettingsStore.getInstance().areNotificationsEnabled();
            String distance = SettingsStore.getInstance().getDistance();
            String notificationDistance = SettingsStore.getInstance().getNotificationDistance();
            int sMagnitude = SettingsStore.getInstance().getMagnitudeThreshold();
            int magnitude = SettingsStore.getInstance().getNotificationMagnitude();
            int localTime = SettingsStore.getInstance().getLocalTime();
            String position = SettingsStore.getInstance().getPosition();
            String subscription = SettingsStore.getInstance().getSubscription();
            boolean isFirstRun = SettingsStore.getInstance().isFirstRun();

            // Example: a stored magnitude threshold of -1 fails this check and triggers
            // resetDefaults.
            if(sMagnitude < 0 || magnitude < 0){
                isSettingsValid = false;
            }

        } catch (Exception ex) {
            isSettingsValid = false;
        }

        if (!isSettingsValid) {

            // Set default preferences
            settings.resetDefaults();
        }

        // A one-time migration copies the list's magnitude and distance filters into the
        // notification settings, then sets a flag so it never runs again.
        if(!SettingsStore.getInstance().isNotificationSettingsAdjusted()){
            // Copy the filter settings to the notification settings once
            SettingsStore.getInstance().setNotificationMagnitude(SettingsStore.getInstance().getMagnitudeThreshold());
            SettingsStore.getInstance().setNotificationDistance(SettingsStore.getInstance().getDistance());
            SettingsStore.getInstance().setNotificationSettingsAdjusted(true);
        }

        // A null subscription means no notification topic yet, so the user is subscribed now.
        String subscription = settings.getSubscription();

        // If the user isn't subscribed to a topic, subscribe now
        if (subscription == null) {
            // parentActivityKey is only set to "HOME" at the end of onCreate, so this log uses
            // whatever value it held before.
            this.logEvent("topic not subscribed", this.parentActivityKey);
            SettingsStore.getInstance().subscribe();
        }
        if (this.getSupportActionBar() != null) {
            ActionBar appBar = this.getSupportActionBar();
            String subtitle;
            try {
                // Unknown time window values, and any exception reading them, fall back to the
                // 12-hour subtitle.
                int userPreferredTimeWindow = SettingsStore.getInstance().getTimeWindow();
                switch (userPreferredTimeWindow) {
                    case 0:
                    default:
                        subtitle = EarthquakeContext.instance.getString(R.string.last_12);
                        break;
                    case 1:
                        subtitle = EarthquakeContext.instance.getString(R.string.last_24);
                        break;
                    case 2:
                        subtitle = EarthquakeContext.instance.getString(R.string.last_36);
                        break;
                }
            } catch (Exception ex) {
                subtitle = EarthquakeContext.instance.getString(R.string.last_12);
            }
            appBar.setSubtitle(subtitle);

            // Hides the menu items during loading; if the menu is not created yet, nothing is
            // hidden here.
            if (this.optionsMenu != null) {
                this.optionsMenu.findItem(R.id.action_settings).setVisible(false);
                this.optionsMenu.findItem(R.id.action_map).setVisible(false);
                this.optionsMenu.findItem(R.id.action_sort).setVisible(false);
            }
            if (this.drawerLayout != null)
                this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            // The loading overlay covers the list until sortAndRefresh calls showContent.
            ConstraintLayout layout = findViewById(R.id.loadingLayout);
            layout.setVisibility(View.VISIBLE);
        }

        // Starts the first data load unless onPostSetup has already run for this instance.
        if (!this.initialLoadStarted) {
            this.onPostSetup();
        }
        // Lazily create the shared client with the application context
        Context baseContext = EarthquakeContext.instance;
        AppUpdateManager sharedClient;
        // The update manager is created once per process under a class lock. The application
        // context is preferred so the shared client does not hold onto this activity.
        synchronized (EarthquakeUtils.class) {
            if (EarthquakeUtils.sharedClient == null) {
                Context applicationContext = baseContext.getApplicationContext();
                EarthquakeUtils.sharedClient = AppUpdateManagerFactory.create(
                        applicationContext != null ? applicationContext : baseContext);
            }
            sharedClient = EarthquakeUtils.sharedClient;
        }
        this.configClient = sharedClient;
        this.configListener = new HomeInstallListener(this);
        // Update checks and the review prompt run only after the privacy policy has been accepted.
        if(SettingsStore.getInstance().isPrivacyPolicyAccepted()) {
            Task fetchTask = this.configClient.getAppUpdateInfo();
            // The install listener registered here is removed in onStop.
            this.configClient.registerListener(this.configListener);

            // The result of the update-info request goes to HomeUpdateListener.
            fetchTask.addOnSuccessListener(new HomeUpdateListener(this));

            SettingsStore settingsStore = SettingsStore.getInstance();
            boolean reviewDialogAlreadyShowed = settingsStore.isReviewDialogAlreadyShowed();
            int userAccessCount = settingsStore.getReviewDialogCounter();
            // Example: after 8 counted back-exits, with no review shown yet, the review is
            // requested. The counter stops growing once the review is marked shown.
            boolean requestReview = userAccessCount >= 8 && !reviewDialogAlreadyShowed;
            if (requestReview && !this.downloadingSnackbar.isShown() && !this.updateSnackbar.isShown() &&
                    !permissionRequested && !this.updateInProgress) {
                // Marked as shown before the request is made, so the review flow is requested at
                // most once even if it fails.
                SettingsStore.getInstance().setReviewDialogAlreadyShowed(true);
                this.logEvent("show rate dialog by system", this.parentActivityKey);

                EarthquakeContext appContext = EarthquakeContext.instance;
                Context context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;

                ReviewManager manager = ReviewManagerFactory.create(context);
                Task request = manager.requestReviewFlow();

                // Completion is delivered on the main thread because MixedCallback goes on to
                // launch UI with the manager.
                Executor executor = TaskExecutors.MAIN_THREAD;

                request.addOnCompleteListener(executor, new MixedCallback(this, 0, manager));
            }

        }

        // Set last, so logEvent calls earlier in onCreate use the previous key.
        this.parentActivityKey = "HOME";

        this.logEvent("entered Home activity", "HOME");
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        // Stored so showContent and onCreate can toggle menu item visibility later.
        this.optionsMenu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_toolbar, menu);

        for (int i = 0; i < menu.size(); i++) {
            Drawable drawable = menu.getItem(i).getIcon();
            if (drawable != null) {
                // mutate gives each icon its own state, so the tint does not spread to other users
                // of the same drawable.
                drawable.mutate();
                drawable.setColorFilter(ContextCompat.getColor(this, R.color.white_smoke), PorterDuff.Mode.SRC_ATOP);
            }
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // Check which menu item was clicked, and take appropriate action
        if (item.getItemId() == R.id.action_settings) {
            // The settings screen is opened only when this activity is not itself a Settings
            // instance.
            if (!((Object) this instanceof Settings)) {
                Intent intent = new Intent(this, Settings.class);
                startActivity(intent);
            }
        } else if (item.getItemId() == R.id.action_map) {

            // If there are not items
            if (BaseActivity.pendingItems == null || BaseActivity.pendingItems.isEmpty()) {

                // Show an error message
                int warning = android.R.drawable.ic_dialog_alert;

                Drawable warningIcon = ContextCompat.getDrawable(this, warning);

                // The built-in alert icon is tinted only if it loaded; a null icon is passed to
                // the dialog as is.
                if (warningIcon != null) {
                    warningIcon.setColorFilter(
                            ContextCompat.getColor(this, R.color.yellow),
                            android.graphics.PorterDuff.Mode.SRC_ATOP);
                }

                AlertDialog.Builder alert = new AlertDialog.Builder(this);

                alert.setTitle(this.getResources().getString(R.string.no_data_title));
                alert.setMessage(this.getResources().getString(R.string.no_data_description));
                alert.setIcon(warningIcon);

                AlertDialog dialog = alert.create();
                dialog.show();
            } else {
                if (!((Object) this instanceof Map)) {
                    Intent intent = new Intent(this, Map.class);
                    startActivity(intent);
                }
            }
        } else if (item.getItemId() == R.id.action_sort) {
            // A title-less custom dialog holds the sort radio group. The listener receives the
            // dialog so it can act on the selection.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.sort_dialog);
            RadioGroup rgroup = dialog.findViewById(R.id.sortSelection);

            //pre select the option based on the sort mode category
            if (this.sortMode == 1) {
                ((RadioButton) dialog.findViewById(R.id.dataSort)).setChecked(true);
            } else if (this.sortMode == 2) {
                ((RadioButton) dialog.findViewById(R.id.magnitudeSort)).setChecked(true);
            } else if (this.sortMode == 3) {
                ((RadioButton) dialog.findViewById(R.id.distanceSort)).setChecked(true);
            }
            //usiamo l'interfaccia callback (è un interfaccia per comunicare tra components)
            //ad esso dobbiamo('implementa') dare la funzione che il component deve invocare al momento opportuno
            //per riuscire a chiamare la callback c'è bisogno che il component abbia l'istanza del callback oggetto
            rgroup.setOnCheckedChangeListener(new SortCheckedListener(this, dialog));
            dialog.show();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        // Re-syncs the drawer icon after the activity finishes its restore.
        super.onPostCreate(savedInstanceState, persistentState);
        this.drawerToggle.syncState();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Cleared when the permission answer arrives, so the review prompt condition in onCreate
        // is no longer blocked by it.
        this.permissionRequested = false;
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-checks location once the permission result is known, since permission may now be
        // granted.
        this.requestLocationIfNeeded();
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.drawerToggle.syncState();

        // Any open drawer is closed on return to this screen.
        boolean drawerOpen = this.drawerLayout.isDrawerOpen(GravityCompat.START);
        if (drawerOpen) {
            this.drawerLayout.closeDrawers();
        }
        // Location is checked before the refresh.
        this.requestLocationIfNeeded();

        // Re-filters on each resume, so changed settings and the moving time cutoff take effect.
        this.sortAndRefresh();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // configClient is set in onCreate, so this check only matters if onCreate did not finish.
        if (this.configClient != null) {
            this.configClient.unregisterListener(this.configListener);
        }
    }

}
