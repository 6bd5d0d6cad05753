/*
 * Robolectric tests for Home's quake list, its filters, the sort dialog and pull to refresh, plus
 * static helpers that DetailMapTest also uses. Before each test, resetApp nulls the singletons and
 * static state that survive between tests in one JVM, then seeds the database from
 * quakesJson(QUAKES). acceptedUser then marks the user as past first run, with a manual position
 * in Rome. Filters are changed by writing SettingsStore values. returnToHome then pauses and
 * resumes the same Home so it filters again. rows forces a layout and reads each row as "magnitude
 * | place | distance". Distances in the expected rows are measured from that manual position.
 */
package com.solbenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.location.internal.LocationServiceHost;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseServer;
import com.google.firebase.messaging.FirebaseMessaging;
import com.solbenia.activity.Home;
import com.solbenia.util.EarthquakeFirebaseMessagingService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.callbacks.BaseActivity;
import app.storage.SettingsStore;
import helpers.LocationHelper;
import com.solbenia.util.EarthquakeUtils;

/** Home's list (job 4), pull to refresh (5), the sort dialog (6), and the filter rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class HomeListTest {

    /** Quakes around a user in Rome: key, agency, magnitude, lat, lng, age in minutes. */
    private static final Object[][] QUAKES = {
        {"Rome", "Earthquake report", "2.4", "41.85", "12.49", 30},
        {"Central", "EMSC", "3.1", "42.80", "13.10", 60},
        {"Aquila", "INGV", "4.6", "42.43", "13.49", 120},
        {"Aegean", "USGS", "5.8", "38.95", "25.60", 20 * 60},
        {"Sicily", "INGV", "4.0", "37.60", "14.90", 3 * 24 * 60},
    };

    /**
     * Static state survives between tests in the same JVM, so every cached singleton and flag is
     * reset before a new app is built.
     */
    static void resetApp(String quakesJson) throws Exception {
        // Aligns Robolectric's SystemClock with the wall clock that quake dates are computed from.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        for (Class<?> c : new Class<?>[] {SettingsStore.class, LocationHelper.class, LocationServiceHost.class,
                DatabaseServer.class, FirebaseAuth.class, FirebaseAnalytics.class, FirebaseMessaging.class, FirebaseApp.class}) {
            // Each listed class must declare a static field named instance; otherwise setup fails
            // with NoSuchFieldException.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        BaseActivity.listening = false;
        BaseActivity.authSetup = false;
        BaseActivity.permissionsGranted = false;
        BaseActivity.database = null;
        BaseActivity.analytics = null;
        BaseActivity.items.clear();
        BaseActivity.pendingItems.clear();
        EarthquakeUtils.sharedClient = null;
        EarthquakeFirebaseMessagingService.channelCreated = false;
        // FileProvider keeps each authority's roots for the process; every test has a new data dir.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // Seeded last, after the DatabaseServer instance was cleared, so the data goes into the
        // new server.
        DatabaseServer.get().seed(quakesJson);
    }

    /**
     * Each quake gets the title "M <magnitude> - <key>", uses the key as its location, and gets a
     * link ending in the key. The date is now minus its age; for example, Aquila at 120 minutes
     * gives now - 7,200,000.
     */
    static String quakesJson(Object[][] quakes) {
        StringBuilder json = new StringBuilder("{\"sources\":{\"all_sources\":{");
        long now = System.currentTimeMillis();
        for (int i = 0; i < quakes.length; i++) {
            Object[] q = quakes[i];
            json.append(i > 0 ? "," : "").append('"').append(q[0]).append("\":{\"title\":\"M ").append(q[2])
                    .append(" - ").append(q[0]).append("\",\"location\":\"").append(q[0]).append("\",\"agency\":\"")
                    .append(q[1]).append("\",\"magnitude\":\"").append(q[2]).append("\",\"latitude\":\"").append(q[3])
                    .append("\",\"longitude\":\"").append(q[4]).append("\",\"depth\":\"10\",\"date\":")
                    .append(now - (Integer) q[5] * 60_000L).append(",\"link\":\"https://example.org/").append(q[0]).append("\"}");
        }
        // Closes all_sources, sources and the root object.
        return json.append("}}}").toString();
    }

    /** A user who has accepted the policy, with the manual position Rome. */
    static void acceptedUser() {
        // Written and committed before onFirstRunCompleted is called.
        SettingsStore.getInstance().editor.putBoolean("privacyPolicyAccepted", true).putBoolean("isFirstRun", false).commit();
        SettingsStore.getInstance().onFirstRunCompleted();
        // The manual position in Rome; the distance column is measured from here.
        SettingsStore.getInstance().editor.putString("position", "41.9,12.5").commit();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (or about ten seconds of tries), then half a second more. */
    static void settle(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, so a condition that already holds skips the
        // loop. Each round advances the looper 50 ms and sleeps 5 ms of real time so other threads
        // can post results. The loop stops after 200 rounds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        // Always runs, flushing work posted just after the condition became true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Opens Home and waits until its list shows rows. */
    static Home startHome() throws InterruptedException {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        RecyclerView list = home.findViewById(R.id.listViewEarthquake);
        // Returns once the first row is attached, or after the full wait.
        settle(() -> list.getChildCount() > 0);
        return home;
    }

    /** The rows the list shows, as "magnitude | place | distance". */
    static List<String> rows(Home home) {
        idle();
        RecyclerView list = home.findViewById(R.id.listViewEarthquake);
        // A fixed 720 by 4000 measure and layout, so the RecyclerView binds rows for every entry
        // before they are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            rows.add(text(row, R.id.textMagnitude) + " | " + text(row, R.id.location) + " | " + text(row, R.id.distance));
        }
        return rows;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Kept so returnToHome can pause and resume the same Home instance.
     */
    private ActivityController<Home> controller;

    @Before
    public void setUp() throws Exception {
        resetApp(quakesJson(QUAKES));
        acceptedUser();
    }

    private Home openHome() {
        controller = Robolectric.buildActivity(Home.class).setup();
        idle();
        return controller.get();
    }

    /** Back from another screen (Settings): Home refilters the list. */
    private List<String> returnToHome(Home home) {
        // Pause then resume mimics coming back from Settings, which is when Home filters the list
        // again.
        controller.pause().resume();
        return rows(home);
    }

    private String error(Home home) {
        // Null when the error layout is hidden.
        return home.findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE ? ((TextView) home.findViewById(R.id.errorMessageText)).getText().toString() : null;
    }

    @Test
    public void homeListsTheLast36HoursNewestFirstWithColouredMagnitudes() {
        Home home = openHome();
        // Sicily is three days old and drops out; Aegean is 20 hours old and stays. Rows run
        // newest first by age: 30, 60, 120, then 1200 minutes.
        assertEquals(List.of("2.4 | Rome | 6 km", "3.1 | Central | 112 km", "4.6 | Aquila | 101 km", "5.8 | Aegean | 1158 km"), rows(home));
        assertEquals(null, error(home));
        RecyclerView list = home.findViewById(R.id.listViewEarthquake);
        TextView low = list.getChildAt(0).findViewById(R.id.textMagnitude);
        TextView high = list.getChildAt(3).findViewById(R.id.textMagnitude);
        assertEquals(ContextCompat.getColor(home, R.color.green), ((ColorDrawable) low.getBackground()).getColor());
        assertEquals(ContextCompat.getColor(home, R.color.red), ((ColorDrawable) high.getBackground()).getColor());
        String date = text(list.getChildAt(0), R.id.data);
        // Only the shape is checked: two, two and four digits for the date, then three two-digit
        // time fields.
        assertTrue(date, date.matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void listFollowsMagnitudeSourceTimeWindowAndDistance() {
        Home home = openHome();
        SettingsStore settings = SettingsStore.getInstance();
        // Magnitude step 8 is 4.0 and up.
        settings.editor.putInt("magnitude", 8).commit();
        assertEquals(List.of("4.6 | Aquila | 101 km", "5.8 | Aegean | 1158 km"), returnToHome(home));
        // Source 4 leaves only Aquila. Sicily is INGV too, but it is outside the time window.
        settings.editor.putInt("magnitude", 0).putInt("source", 4).commit();
        assertEquals(List.of("4.6 | Aquila | 101 km"), returnToHome(home));
        settings.editor.putInt("source", 1).commit();
        assertEquals(List.of("2.4 | Rome | 6 km"), returnToHome(home));
        // Time window 0 is the last 12 hours, 1 the last 24.
        settings.editor.putInt("source", 0).putInt("date", 0).commit();
        // The 12-hour window drops Aegean, which is 20 hours old.
        assertEquals(3, returnToHome(home).size());
        settings.editor.putInt("date", 1).commit();
        assertEquals(4, returnToHome(home).size());
        // Distance step 5 is 150 km, step 2 is 50 km, step 22 is off.
        settings.setDistance("5");
        // A 150 km limit keeps 6, 112 and 101 km and drops 1158 km.
        assertEquals(List.of("2.4 | Rome | 6 km", "3.1 | Central | 112 km", "4.6 | Aquila | 101 km"), returnToHome(home));
        settings.setDistance("2");
        assertEquals(List.of("2.4 | Rome | 6 km"), returnToHome(home));
        settings.setDistance(SettingsStore.DISABLED);
        assertEquals(4, returnToHome(home).size());
        // Miles as the distance unit.
        settings.editor.putInt("depth", 1).commit();
        // The Rome quake is now shown in miles.
        assertEquals("2.4 | Rome | 4 mi", returnToHome(home).get(0));
    }

    private void sortBy(Home home, int radioId) {
        // Clicking a radio button both applies the sort and closes the dialog, as the last
        // assertion checks.
        shadowOf(home).clickMenuItem(R.id.action_sort);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(radioId).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sortDialogOrdersByMagnitudeDistanceAndDate() {
        Home home = openHome();
        sortBy(home, R.id.magnitudeSort);
        assertEquals(List.of("5.8 | Aegean | 1158 km", "4.6 | Aquila | 101 km", "3.1 | Central | 112 km", "2.4 | Rome | 6 km"), rows(home));
        sortBy(home, R.id.distanceSort);
        assertEquals(List.of("2.4 | Rome | 6 km", "4.6 | Aquila | 101 km", "3.1 | Central | 112 km", "5.8 | Aegean | 1158 km"), rows(home));
        sortBy(home, R.id.dataSort);
        assertEquals(List.of("2.4 | Rome | 6 km", "3.1 | Central | 112 km", "4.6 | Aquila | 101 km", "5.8 | Aegean | 1158 km"), rows(home));
    }

    @Test
    public void pullToRefreshReloadsTheList() throws Exception {
        Home home = openHome();
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeContainer);
        // The refresh listener is private, so it is read by reflection and invoked as a swipe
        // would invoke it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The list reloads from the database: a quake the list holds no more is gone, nothing is doubled.
        BaseActivity.items.add(BaseActivity.items.get(0));
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertEquals(4, rows(home).size());
        assertEquals(4, BaseActivity.items.size());
        // The refresh has turned the spinner off.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void emptyResultAndMissingConnectionShowTheirMessages() {
        Home home = openHome();
        // A magnitude step high enough that no seeded quake passes it.
        SettingsStore.getInstance().editor.putInt("magnitude", 20).commit();
        assertEquals(List.of(), returnToHome(home));
        assertEquals(home.getString(R.string.no_earthquake_found_message), error(home));

        // A new process with no network: the user cannot sign in and Home says so.
        try {
            // Clearing the auth instance and authSetup makes the next Home sign in again, as a new
            // process would.
            Field f = FirebaseAuth.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        BaseActivity.authSetup = false;
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the sign-in fails, so the new Home shows the connection error.
        shadowOf(cm).setActiveNetworkInfo(null);
        Home offline = openHome();
        assertEquals(home.getString(R.string.connection_error_message), error(offline));
    }
}
