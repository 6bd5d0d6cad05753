/*
 * Covers push delivery to EarthquakeFirebaseMessagingService, the rate dialog, location permission
 * and fixes, the location-settings resolution, and the review and update checks that run when Home
 * starts. setUp seeds one quake near Rome, ten minutes old, and marks consent, first run and
 * notification setup as done, so startHome lands straight on the list. Location is driven through
 * the shadow LocationManager. Pushes go through a freshly built service after the notification
 * manager is cleared. List contents are read back as the texts of the first row. Most tests grant
 * all three permissions up front so Home skips its request; the location test withholds them so it
 * can see that request.
 */
package com.solbenia;

import static com.solbenia.HomeListTest.resetApp;
import static com.solbenia.HomeListTest.settle;
import static com.solbenia.HomeListTest.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSeekBar;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solbenia.activity.Home;
import com.solbenia.util.EarthquakeFirebaseMessagingService;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import app.storage.SettingsStore;
import helpers.LocationHelper;
import com.solbenia.util.EarthquakeUtils;

/** Jobs 12 (rate dialog), 13 (push message), 14 (location) and 15 (review and update checks). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushLocationRateTest {

    /**
     * Granting these together before Home starts lets it skip its permission request; the location
     * test compares the request it sees against this same set.
     */
    private static final String[] ALL_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS};

    private Application app;
    private long now;
    private SettingsStore settings;

    @Before
    public void setUp() throws Exception {
        // Taken once, so quake dates in setUp and in pushes are offsets from the same instant.
        now = System.currentTimeMillis();
        // One stored quake at 41.85, 12.49 dated now - 600 000 ms, that is ten minutes old, which
        // becomes the first list row.
        resetApp("{\"sources\": {\"all_sources\": {\"q1\": {\"title\": \"M 2.4 - 5 km S of Rome\","
                + " \"location\": \"5 km S of Rome, Italy\", \"agency\": \"INGV\", \"magnitude\": \"2.4\","
                + " \"latitude\": \"41.85\", \"longitude\": \"12.49\", \"depth\": \"6.2\", \"date\": " + (now - 600_000)
                + ", \"link\": \"https://example.org/quakes/q1\"}}}}");
        app = RuntimeEnvironment.getApplication();
        settings = SettingsStore.getInstance();
        // Marks first run completed and then writes the flags directly, so Home skips the consent
        // and notification-setup steps.
        settings.onFirstRunCompleted();
        settings.editor.putBoolean("privacyPolicyAccepted", true).putBoolean("isFirstRun", false)
                .putBoolean("notificationSettingsAdjusted", true).commit();
    }

    /**
     * Joins the texts of the first list row with " | " after each field. A check such as "| 6 km
     * |" therefore matches one whole field that has a field before it, not part of a longer text.
     */
    private static String rowText(Home home) {
        RecyclerView list = home.findViewById(R.id.listViewEarthquake);
        StringBuilder texts = new StringBuilder();
        collect(list.getChildAt(0), texts);
        return texts.toString();
    }

    /**
     * Depth-first over the view tree: TextViews add their text, containers are searched in child
     * order, and other leaves are ignored.
     */
    private static void collect(View view, StringBuilder into) {
        if (view instanceof TextView text) {
            into.append(text.getText()).append(" | ");
        } else if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), into);
            }
        }
    }

    private ShadowLocationManager locations() {
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Sends the same fix through both the GPS and network providers, so Home receives it whichever
     * provider it listens to. The current wall time and elapsed-realtime stamp make the fix fresh,
     * with an accuracy of 5 m.
     */
    private void deviceAt(double lat, double lng) {
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(lat);
            fix.setLongitude(lng);
            fix.setAccuracy(5f);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            locations().simulateLocation(fix);
        }
    }

    /** Delivers one push message with these data fields ("key=value") to the app's messaging service. */
    private Notification push(String... fields) {
        // The messaging-event action, limited to this package so it reaches the app's own service.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        for (String field : fields) {
            // Splits at the first '=': "latitude=41.99" gives key latitude and value "41.99", and
            // any later '=' stays in the value.
            message.putExtra(field.substring(0, field.indexOf('=')), field.substring(field.indexOf('=') + 1));
        }
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Cleared first, so any active notification afterwards can only have come from this push.
        manager.cancelAll();
        // Creates the service and starts it once with flags 0 and start id 1, delivering the
        // message intent.
        Robolectric.buildService(EarthquakeFirebaseMessagingService.class, message).create().startCommand(0, 1);
        // null means this push posted nothing; otherwise the first active notification is
        // returned.
        return manager.getActiveNotifications().length == 0 ? null : manager.getActiveNotifications()[0].getNotification();
    }

    private Notification pushQuakeAt(double lat, double lng) {
        // An upper-case title, magnitude 4.52 and a date of now - 300 000 ms, five minutes old.
        return push("title=M 4.5 - 10 KM N OF ROME", "magnitude=4.52", "latitude=" + lat, "longitude=" + lng,
                "date=" + (now - 300_000));
    }

    @Test
    public void pushOfNearbyQuakePostsNotificationOpeningHome() throws Exception {
        shadowOf(app).grantPermissions(ALL_PERMISSIONS);
        // Position 41.9, 12.5 with notification distance step "4". The quake at 41.99, 12.50 lies
        // 0.09° of latitude further north, about 10 km.
        settings.editor.putString("position", "41.9,12.5").putString("notificationDistance", "4").commit();
        Notification posted = pushQuakeAt(41.99, 12.50);
        assertNotNull("a notification for a quake 10 km away", posted);
        // The title comes back with only the first letter of each word upper case: "KM" becomes
        // "Km" and "OF" becomes "Of".
        assertEquals("M 4.5 - 10 Km N Of Rome", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(EarthquakeUtils.formatDate(now - 300_000), posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The intent stored in the notification's PendingIntent must open Home.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(Home.class.getName(), tap.getComponent().getClassName());
    }

    /** Posted only when on, within the notification distance (with a known position) and the message is whole. */
    @Test
    public void pushNotifiesOnlyWhenOnWithinDistanceAndComplete() throws Exception {
        shadowOf(app).grantPermissions(ALL_PERMISSIONS);
        settings.editor.putString("position", "41.9,12.5").putString("notificationDistance", "4").commit();
        assertNull("Tokyo is beyond 100 km", pushQuakeAt(35.6, 139.7));
        assertNull("magnitude missing", push("title=M 4 - Rome", "latitude=41.95", "longitude=12.5", "date=" + now));
        assertNull("date missing", push("title=M 4 - Rome", "magnitude=4", "latitude=41.95", "longitude=12.5"));
        assertNull("longitude missing", push("title=M 4 - Rome", "magnitude=4", "latitude=41.95", "date=" + now));
        assertNull("empty message", push());

        // With the distance disabled even the Tokyo quake notifies, so the earlier null came from
        // the distance check alone.
        settings.editor.putString("notificationDistance", SettingsStore.DISABLED).commit();
        assertNotNull("no distance limit", pushQuakeAt(35.6, 139.7));
        // Notifications are switched off while the distance is still disabled, so this null comes
        // from the switch alone.
        settings.editor.putBoolean("notifications", false).commit();
        assertNull("notifications off", pushQuakeAt(41.99, 12.50));

        // Notifications are back on and the distance limited again, but the position is removed;
        // no fix has been simulated, so the distance cannot be measured.
        settings.editor.putBoolean("notifications", true).putString("notificationDistance", "4").remove("position").commit();
        assertNull("GPS mode without a fix: the distance is unknown", pushQuakeAt(41.99, 12.50));
    }

    @Test
    public void rateDialogOpensStoreAtThresholdAndFeedbackFormBelow() throws Exception {
        shadowOf(app).grantPermissions(ALL_PERMISSIONS);
        Home home = startHome();
        // Five stars and then four: the first must open the store, the second must show the
        // feedback form.
        for (float rating : new float[] {5f, 4f}) {
            // Opens the dialog by invoking the drawer's rate item directly.
            home.onNavigationItemSelected(menuItem(home, R.id.nav_rate_app));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            RatingBar bar = dialog.findViewById(android.R.id.progress);
            // A finger on the stars: touch down, move to the rating, lift.
            Method down = AbsSeekBar.class.getDeclaredMethod("onStartTrackingTouch");
            // The private progress setter is called with fromUser true, so RatingBar reports a
            // user change; a plain setRating reports fromUser false.
            Method move = ProgressBar.class.getDeclaredMethod("setProgressInternal", int.class, boolean.class, boolean.class);
            Method up = AbsSeekBar.class.getDeclaredMethod("onStopTrackingTouch");
            for (Method m : new Method[] {down, move, up}) {
                m.setAccessible(true);
            }
            down.invoke(bar);
            // Converts stars to progress units. For example, with 5 stars and a max of 10, a
            // rating of 4 gives round(4 * 10 / 5) = 8.
            move.invoke(bar, Math.round(rating * bar.getMax() / bar.getNumStars()), true, false);
            up.invoke(bar);
            // Runs queued main-thread work, so any activity start or dismiss caused by the release
            // has happened before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            Intent store = shadowOf(app).getNextStartedActivity();
            if (rating == 5f) {
                assertEquals(Intent.ACTION_VIEW, store.getAction());
                assertEquals(home.getString(R.string.app_link), store.getDataString());
                assertFalse(dialog.isShowing());
            } else {
                assertNull(store);
                EditText feedback = dialog.findViewById(android.R.id.edit);
                assertEquals(home.getString(R.string.rate_dialog_hint), feedback.getHint().toString());
                assertTrue(dialog.isShowing());
                // Dismissed so the next round opens, and reads back, a dialog of its own.
                dialog.dismiss();
            }
        }
    }

    /**
     * Finds the drawer by its type under the window's decor view and returns the menu item with
     * this id.
     */
    private static android.view.MenuItem menuItem(Home home, int id) {
        com.google.android.material.navigation.NavigationView drawer = (com.google.android.material.navigation.NavigationView)
                DetailMapTest.find(home.getWindow().getDecorView(), v -> v instanceof com.google.android.material.navigation.NavigationView);
        return drawer.getMenu().findItem(id);
    }

    /** First Home asks for the location permission; once allowed, the device's fixes give the rows' distances. */
    @Test
    public void firstHomeAsksLocationPermissionAndFixesFeedDistances() throws Exception {
        // Location and both providers are on, so no settings resolution gets in the way; the
        // permissions are deliberately not granted yet.
        locations().setLocationEnabled(true);
        locations().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations().setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Home home = startHome();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertNotNull("the permission request", request);
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(ALL_PERMISSIONS)));
        // Without permission there is no device fix, so no row shows a 6 km distance yet.
        assertFalse(rowText(home), rowText(home).contains("| 6 km |"));

        shadowOf(app).grantPermissions(ALL_PERMISSIONS);
        // An all-zero result array reports every permission granted, since PERMISSION_GRANTED is
        // 0.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[ALL_PERMISSIONS.length]);
        settle(() -> false);
        // With the device at 41.9, 12.5, the stored quake at 41.85, 12.49 is about 5.6 km away and
        // is shown as 6 km.
        deviceAt(41.9, 12.5);
        settle(() -> rowText(home).contains("| 6 km |"));
        assertTrue(LocationHelper.getInstance().hasFix() + rowText(home), rowText(home).contains("| 6 km |"));
        // The app asks for a fix a minute: the next one comes a minute later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        deviceAt(45.46, 9.19);
        // Waits until the 6 km text is gone, which shows that the second fix has been applied.
        settle(() -> !rowText(home).contains("| 6 km |"));
        assertTrue("Milan is about 481 km away: " + rowText(home), rowText(home).contains("| 481 km |"));
    }

    /** With location off, Home runs the location-settings check and starts its resolution (the settings screen). */
    @Test
    public void locationOffStartsTheLocationSettingsResolution() throws Exception {
        shadowOf(app).grantPermissions(ALL_PERMISSIONS);
        // Permissions are granted but location is off, so Home's settings check fails and offers a
        // resolution.
        locations().setLocationEnabled(false);
        Home home = startHome();
        ShadowActivity.IntentSenderRequest resolution = shadowOf(home).getLastIntentSenderRequest();
        assertNotNull("the location-settings resolution", resolution);
        assertEquals(999, resolution.requestCode);
        // Sending the resolution starts its intent, which must open the system location settings.
        resolution.send();
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, screen.getAction());
    }

    /** From the 8th counted visit the review flow is asked for once; with no Play Store both clients fail and Home goes on. */
    @Test
    public void reviewFromEighthVisitAndUpdateCheckEndUnavailable() throws Exception {
        shadowOf(app).grantPermissions(ALL_PERMISSIONS);
        // At 6, one visit ending in back raises the counter to 7, still short of the eighth visit.
        settings.setReviewDialogCounter(6);
        Home home = startHome();
        home.onBackPressed();
        assertEquals(7, settings.getReviewDialogCounter());
        // A visit starting at 7 does not mark the review as shown.
        startHome();
        assertFalse(settings.isReviewDialogAlreadyShowed());

        // At 8 the review flow is requested; without a Play Store both the review and update
        // clients fail, and the failures are logged.
        settings.setReviewDialogCounter(8);
        Home eighth = startHome();
        assertTrue(settings.isReviewDialogAlreadyShowed());
        String events = FirebaseAnalytics.getInstance(app).events.toString();
        assertTrue(events, events.contains("show_rate_dialog_by_system"));
        assertTrue(events, events.contains("rate_dialog_failed_to_show"));
        assertNotNull(eighth.configClient);
        assertFalse(eighth.updateInProgress);
        // After both failures Home still lists the stored quake.
        assertTrue(rowText(eighth), rowText(eighth).contains("5 km S of Rome"));
        eighth.onBackPressed();
        assertEquals("no more counting once shown", 8, settings.getReviewDialogCounter());
    }

    /** An offered update: Home starts the flexible flow, and the download's progress shows before its size is known. */
    @Test
    public void updateDownloadShowsProgressFromTheStart() throws Exception {
        shadowOf(app).grantPermissions(ALL_PERMISSIONS);
        // The fake update manager is put into EarthquakeUtils.sharedClient before Home starts, so
        // Home asks it; it offers version 2 as a flexible update.
        FakeAppUpdateManager store = new FakeAppUpdateManager(app);
        store.setUpdateAvailable(2, AppUpdateType.FLEXIBLE);
        EarthquakeUtils.sharedClient = store;
        Home home = startHome();
        assertTrue(home.updateInProgress);
        // The user accepts and the download starts before any total size is reported.
        store.userAcceptsUpdate();
        store.downloadStarts();
        TextView progress = home.downloadingSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        // Before the total is known the text already shows 0%.
        assertEquals("Downloading update 0%", progress.getText().toString());
        store.setTotalBytesToDownload(2048);
        store.setBytesDownloaded(512);
        // 512 of 2048 bytes: 512 * 100 / 2048 = 25%.
        assertEquals("Downloading update 25%", progress.getText().toString());
    }
}
