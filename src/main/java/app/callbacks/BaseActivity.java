/*
 * Shared base for the app's screens. It lazily builds one process-wide Realtime Database instance
 * with persistence switched off, wires the database references and a connection listener once, and
 * logs analytics events under normalized names. In each screen's onCreate it applies the light
 * theme, attaches an auth listener and clears notifications. It then sends users who have not
 * accepted the privacy policy to FirstUse and, on Home, asks for location and notification
 * permissions. Static fields carry the database, the earthquake lists and the once-only flags
 * across every activity instance in the process, and onResume checks Play services each time a
 * screen returns to the foreground.
 */
package app.callbacks;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.solbenia.EarthquakeContext;
import com.solbenia.R;
import com.solbenia.activity.FirstUse;
import com.solbenia.activity.Home;
import com.solbenia.util.EarthquakeFirebaseMessagingService;
import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.FirebaseApp;
import com.google.android.gms.common.AvailabilityNotification;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import helpers.LocationHelper;
import app.storage.SettingsStore;
import app.sync.EventRegistration;
import app.sync.LocalRepo;
import app.sync.ParsedUrl;
import app.sync.QuerySpec;
import app.sync.RepoContext;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.FirebaseDatabaseComponent;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import app.model.Earthquake;

public class BaseActivity extends AppCompatActivity {

    /**
     * Created on the first logEvent call and reused by every activity afterwards.
     */
    public static FirebaseAnalytics analytics;

    /**
     * Static, so every activity instance in the process reads and changes the same list; getItems
     * hands out this same object.
     */
    public static final ArrayList<Earthquake> items = new ArrayList<>();
    public static final ArrayList<Earthquake> pendingItems = new ArrayList<>();
    public FirebaseAuth auth;
    public AuthStateListener authListener;
    public boolean permissionRequested;
    /**
     * Set by initDatabase so its references and listener are wired only once per process; this
     * class never resets it.
     */
    public static boolean listening = false;
    /**
     * Read in onCreate to skip attaching the auth listener; nothing in this class sets it to true.
     */
    public static boolean authSetup = false;
    /**
     * Cached across Home instances so permissions are requested only while the helper still
     * reports them as not granted.
     */
    public static boolean permissionsGranted = false;

    /**
     * Filled by getDatabase; read it through that method so the lazy setup runs first.
     */
    public static FirebaseDatabase database;
    public static DatabaseReference privacyConsentRef;
    public static DatabaseReference userFeedbackRef;
    /**
     * The data deletion dialog passes this as the details text to logEvent, so that event is
     * logged with this constant as its message.
     */
    public String parentActivityKey = "PARENT_ACTIVITY";


    public static FirebaseDatabase getDatabase() {
        if (BaseActivity.database == null) {
            final FirebaseApp app = FirebaseApp.getInstance();
            String url = app.getOptions().getDatabaseUrl();
            if (url == null) {
                if (app.getOptions().getProjectId() == null) {
                    throw new DatabaseException("Failed to get FirebaseDatabase instance: Can't determine Firebase Database URL. Be sure to include a Project ID in your configuration.");
                }
                StringBuilder builder = new StringBuilder("https://");
                url = builder.append(app.getOptions().getProjectId()).append("-default-rtdb.firebaseio.com").toString();
            }
            final FirebaseDatabase firebaseDatabase;
            synchronized (FirebaseDatabase.class) {
                if (TextUtils.isEmpty(url)) {
                    throw new DatabaseException("Failed to get FirebaseDatabase instance: Specify DatabaseURL within FirebaseApp or from your getInstance() call.");
                }
                FirebaseDatabaseComponent component = app.get(FirebaseDatabaseComponent.class);
                Preconditions.checkNotNull(component, "Firebase Database component is not present.");
                ParsedUrl parsedUrl = ParsedUrl.parse(url);
                // Only the database root is accepted; a URL with anything after the host is
                // rejected here.
                if (!parsedUrl.path.isEmpty()) {
                    throw new DatabaseException("Specified Database URL '" + url
                            + "' is invalid. It should point to the root of a Firebase Database but it includes a path: "
                            + parsedUrl.path.toString());
                }
                firebaseDatabase = component.get(parsedUrl.endpoint);
            }
            // The instance is cached before persistence is set, so if a check below throws, later
            // calls return this instance without retrying the configuration.
            BaseActivity.database = firebaseDatabase;
            // Disable persistence before the instance is first used.
            synchronized (firebaseDatabase) {
                // A non-null repo means the instance has already been used, and from then on its
                // configuration can no longer change.
                if (firebaseDatabase.repo != null) {
                    throw new DatabaseException("Calls to setPersistenceEnabled() must be made before any other usage of FirebaseDatabase instance.");
                }
                RepoContext config = firebaseDatabase.config;
                synchronized (config) {
                    if (config.initialized) {
                        throw new DatabaseException("Modifications to DatabaseConfig objects must occur before they are in use");
                    }
                    config.persistenceEnabled = false;
                }
            }
        }
        return BaseActivity.database;
    }

    /**
     * Returns true only when every listed permission is granted, stopping at the first denied one;
     * a null context, a null array or an empty array also gives true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Fine and coarse location are requested together, and both must be granted for
     * onRequestPermissionsResult to refresh the cached flag.
     */
    public final String[] locationPermissions = {android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION};

    public final String[] notificationPermissions = {android.Manifest.permission.POST_NOTIFICATIONS};

    /**
     * Runs once per process: the listening flag is set before any reference is created, so later
     * calls return at once even if this one throws part way.
     */
    public static void initDatabase() {
        if (listening) {
            return;
        }
        listening = true;
        BaseActivity.privacyConsentRef = getDatabase().getReference("/privacyConsent");
        BaseActivity.userFeedbackRef = getDatabase().getReference("/userFeedback");
        Query connectedRef = BaseActivity.getDatabase().getReference(".info/connected");
        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public final void onCancelled(DatabaseError error) {
            }

            @Override
            public final void onDataChange(DataSnapshot snapshot) {
            }
        };
        // The listener is registered as an EventRegistration built from this query's repo and
        // spec; both of its callbacks ignore the events they receive.
        QuerySpec querySpec = connectedRef.getSpec();
        LocalRepo repo = connectedRef.repo;
        connectedRef.addEventRegistration(new EventRegistration(repo, valueEventListener, querySpec));
    }

    public final synchronized ArrayList<Earthquake> getItems() {
        return items;
    }
    public void onPostSetup() {
    }

    /**
     * Needs a layout with a main_toolbar view set before the call. The toolbar becomes the support
     * action bar with the given title and an up arrow, and its navigation click goes to a
     * DialogClickListener with code 0.
     */
    public void setupToolbar(String title) {
        final Toolbar mainToolbar = findViewById(R.id.main_toolbar);
        mainToolbar.setTitleTextAppearance(this, R.style.Toolbar_TitleText);
        setSupportActionBar(mainToolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mainToolbar.setNavigationOnClickListener(new DialogClickListener(this, 0));
    }

    /**
     * Spaces become underscores and both strings are lower-cased, e.g. "request data deletion
     * CONFIRMED" is logged as "request_data_deletion_confirmed". The details travel as the
     * "message" parameter. Any exception, including one from a null argument, is printed and
     * swallowed, so logging never breaks the caller.
     */
    public final void logEvent(final String event, final String details) {
        try {
            final String event2 = event.replace(" ", "_").toLowerCase();
            final String message = details.replace(" ", "_").toLowerCase();

            final Bundle params = new Bundle();
            params.putString("message", message);

            // The first call creates the shared analytics instance and turns collection on.
            if (BaseActivity.analytics == null) {
                final FirebaseAnalytics firebaseAnalytics = BaseActivity.analytics = FirebaseAnalytics.getInstance(this);
                final Boolean enabled = Boolean.TRUE;
                firebaseAnalytics.setAnalyticsCollectionEnabled(enabled);
            }
            BaseActivity.analytics.logEvent(event2, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("onActivityResult", "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode);

        // Request code 8 with RESULT_OK carries the sent invitation IDs, and only their count is
        // logged, e.g. three IDs give the message "send_to_3_contacts.".
        if (requestCode == 8) {
            if (resultCode == RESULT_OK) {
                // Get the invitation IDs of all sent messages
                String[] ids = null;
                if (resultCode == RESULT_OK) {
                    ids = data.getStringArrayExtra("com.google.android.gms.appinvite.RESULT_INVITATION_IDS");
                }
                logEvent("Invitation", "Send to " + ids.length + " contacts.");
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The theme is set on both the activity and the app context before super.onCreate, so the
        // views created afterwards use it.
        setTheme(R.style.AppThemeLight);
        EarthquakeContext.instance.setTheme(R.style.AppThemeLight);
        super.onCreate(savedInstanceState);

        this.permissionRequested = false;

        // auth and authListener are set together here, so onDestroy can rely on auth being present
        // whenever authListener is.
        if (!BaseActivity.authSetup) {

            this.auth = FirebaseAuth.getInstance();
            FirebaseAuth fauth = auth;
            this.authListener = new AuthStateListener(this);
            fauth.addAuthStateListener(this.authListener);
        }

        // Creates the notification channel and clears every notification the app is showing;
        // failures are printed and do not stop the screen from opening.
        try {
            EarthquakeFirebaseMessagingService.createNotificationChannel2();
            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        // FirstUse itself is exempt, since it would otherwise keep launching itself. Without
        // acceptance, FirstUse is started on top of this screen, which stays open underneath.
        if (!this.getClass().equals(FirstUse.class)) {
            final boolean privacyPolicyAccepted = SettingsStore.getInstance().preferences.getBoolean("privacyPolicyAccepted", false);
            if (!privacyPolicyAccepted) {
                this.startActivity(new Intent(this, FirstUse.class));
            } else {
                if (this.getClass().equals(Home.class)) {
                    // Only Home asks, and only while both the cached flag and the helper say
                    // permissions are missing; the location and notification permissions go out in
                    // one request with code 1.
                    if (permissionsGranted == false) {
                        permissionsGranted = LocationHelper.getInstance().isGranted();
                        if (permissionsGranted == false) {
                            this.permissionRequested = true;
                            List<String> permissions = new ArrayList<>(Arrays.asList(locationPermissions));
                            permissions.addAll(Arrays.asList(notificationPermissions));
                            ActivityCompat.requestPermissions(this,
                                    permissions.toArray(new String[0]),
                                    1);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // The request code and the results are ignored. The cached flag is refreshed from the
        // helper only when both location permissions are now granted, so a denial leaves it false
        // and Home asks again next time.
        if (hasPermissions(this, locationPermissions)) {
            permissionsGranted = LocationHelper.getInstance().isGranted();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any result other than 0 means Play services can't be used as they are. The listed codes
        // show the library's resolution dialog with request code 9000, and cancelling it goes to
        // FinishOnCancelListener; any other code closes the screen.
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        if (result != 0) {
            final AtomicBoolean availabilityFlag = AvailabilityNotification.canceled;
            // These result codes get the Play services error dialog.
            if (result == 1 || result == 2 || result == 3 || result == 9) {
                Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(this, result, 9000, null);
                errorDialog.show();
                errorDialog.setOnCancelListener(new FinishOnCancelListener(this));
            } else {
                Log.i("GOOGLE_PLAY_SERVICES", "This device is not supported.");
                finish();
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // A destroyed screen no longer hears of auth changes.
        if (this.authListener != null) {
            this.auth.removeAuthStateListener(this.authListener);
        }
        super.onDestroy();
    }

    @Override
    public final void setTitle(CharSequence title) {
        // Only the framework action bar is changed; when getActionBar returns null the call has no
        // effect.
        if (getActionBar() != null) {
            getActionBar().setTitle(title);
        }
    }

}
