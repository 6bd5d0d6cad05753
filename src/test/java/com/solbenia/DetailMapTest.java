/*
 * Robolectric tests that open the Detail and Map screens, feed them quakes and check what they
 * show and which intents they start. Quakes reach the screens in two ways: as JSON seeded into
 * DatabaseServer and loaded through Home, or as Earthquake objects pushed straight into
 * BaseActivity.pendingItems before a Map is built. Map state is read by reflection. A view whose
 * class name ends in "$MapView" is found in the window, and its enclosing instance is taken
 * through this$0. That object's markers and target fields are then read. Every test begins from
 * setUp, which resets the shared app state and marks the user as past first run. The settle helper
 * from HomeListTest drives the main looper so that asynchronous loading has finished before
 * anything is asserted.
 */
package com.solbenia;

import static com.solbenia.HomeListTest.resetApp;
import static com.solbenia.HomeListTest.settle;
import static com.solbenia.HomeListTest.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DatabaseServer;
import com.solbenia.activity.Detail;
import com.solbenia.activity.Home;
import com.solbenia.activity.Map;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.callbacks.BaseActivity;
import app.model.Earthquake;
import app.storage.SettingsStore;
import helpers.LocationHelper;
import mapsipc.MarkerDelegate;

/** Jobs 7 (Detail) and 8 (Map), with the map's rules: colour bands, bounds, camera choice, info-window lookup. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailMapTest {

    /**
     * The Robolectric application, kept so the location test can reach its LocationManager shadow.
     */
    private Application app;
    /**
     * Captured once in setUp, so every quake built in a test is dated against the same instant.
     */
    private long now;

    @Before
    public void setUp() throws Exception {
        // Clears the singletons and static lists left by earlier tests; "{}" leaves the database
        // empty until a test calls seed.
        resetApp("{}");
        now = System.currentTimeMillis();
        app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built, so permission checks made during activity start-up
        // already see them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        SettingsStore settings = SettingsStore.getInstance();
        // Both the store call and the committed flags are needed so the activities open straight
        // to their content; commit writes synchronously, before the first activity reads them.
        settings.onFirstRunCompleted();
        settings.editor.putBoolean("privacyPolicyAccepted", true).putBoolean("isFirstRun", false).commit();
    }

    /**
     * getDeclaredField sees only fields declared by that exact class, so the loop climbs from the
     * runtime class to Object. The nearest declaration wins.
     */
    private static Object get(Object target, String name) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }

    /** A quake child of /sources/all_sources, dated minutes ago. */
    private String quake(String key, String title, String location, String agency, String magnitude,
                         double lat, double lng, int minutesAgo) {
        // Builds one JSON member, "key": {...}, not a whole object. The date is epoch
        // milliseconds; for example, minutesAgo 60 gives now - 3,600,000. Doubles are concatenated
        // as text, so 42.43 becomes "42.43". Nothing is escaped, so the strings passed in must not
        // contain double quotes or backslashes.
        return "\"" + key + "\": {\"title\": \"" + title + "\", \"location\": \"" + location + "\", \"agency\": \""
                + agency + "\", \"magnitude\": \"" + magnitude + "\", \"latitude\": \"" + lat + "\", \"longitude\": \""
                + lng + "\", \"depth\": \"10.0\", \"date\": " + (now - minutesAgo * 60_000L)
                + ", \"link\": \"https://example.org/quakes/" + key + "\"}";
    }

    private void seed(String... quakes) {
        // With no arguments this seeds an empty all_sources object, which the no-data test relies
        // on.
        DatabaseServer.get().seed("{\"sources\": {\"all_sources\": {" + String.join(",", quakes) + "}}}");
    }

    /**
     * Fills only the title, magnitude and coordinates. String.valueOf turns 11 into "11.0", which
     * the info-window test compares against.
     */
    private static Earthquake entry(String title, String magnitude, double lat, double lng) {
        Earthquake quake = new Earthquake();
        quake.title = title;
        quake.magnitude = magnitude;
        quake.latitude = String.valueOf(lat);
        quake.longitude = String.valueOf(lng);
        return quake;
    }

    private Map startMap() throws InterruptedException {
        // setup runs create, start and resume. The condition () -> false never holds, so settle
        // always runs all 200 looper rounds plus the final half second.
        Map map = Robolectric.buildActivity(Map.class).setup().get();
        settle(() -> false);
        return map;
    }

    /** The maps stand-in behind the activity's map view (the view's outer instance). */
    private static Object renderer(Activity activity) throws Exception {
        // The search is depth-first from the decor view. get(view, "this$0") reads the
        // compiler-made reference that an inner-class instance holds to its outer instance.
        View view = find(activity.getWindow().getDecorView(), v -> v.getClass().getName().endsWith("$MapView"));
        assertNotNull("a map on the screen", view);
        return get(view, "this$0");
    }

    @SuppressWarnings("unchecked")
    private static List<MarkerDelegate> markers(Activity activity) throws Exception {
        // Copies the list, so later changes on the map's side do not alter what the test is
        // iterating.
        return new ArrayList<>((List<MarkerDelegate>) get(renderer(activity), "markers"));
    }

    private static LatLng cameraTarget(Activity activity) throws Exception {
        // The last camera target the map object recorded.
        return (LatLng) get(renderer(activity), "target");
    }

    /**
     * Pre-order search: the root is tested first, then each child subtree in order. Returns null
     * when nothing matches.
     */
    static View find(View view, java.util.function.Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Shows the marker's info window and taps it, as a finger on the map would; returns the started intent. */
    private static Intent tapInfoWindow(Activity activity, MarkerDelegate marker) throws Exception {
        // The info window is put into the activity here, so markerLocationFull can be found
        // afterwards.
        marker.showInfoWindow();
        View window = activity.findViewById(R.id.markerLocationFull);
        // Climbs from the title view to the nearest ancestor that has a click listener, which is
        // the view a finger tap reaches. The loop relies on some ancestor carrying a listener.
        while (!window.hasOnClickListeners()) {
            window = (View) window.getParent();
        }
        window.performClick();
        // Runs work posted by the click before any started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the tap started nothing, as asserted for the manual-position marker.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent sharedIntent(Activity activity) {
        // Share goes through a chooser that wraps an ACTION_SEND with a PNG map snapshot. This
        // call consumes the next started activity, so it must follow the share click directly.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the share chooser", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertNotNull("the map snapshot", (Uri) send.getParcelableExtra(Intent.EXTRA_STREAM));
        return send;
    }

    @Test
    public void homeRowOpensDetailWithFieldsLinkMarkerAndShare() throws Exception {
        // A single quake, 60 minutes old, so it appears as the first row.
        seed(quake("q1", "M 4.6 - 12 km NE of L'Aquila", "12 km NE of L'Aquila, Italy", "INGV", "4.6", 42.43, 13.49, 60));
        Home home = startHome();
        RecyclerView list = home.findViewById(R.id.listViewEarthquake);
        list.getChildAt(0).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Detail.class.getName(), open.getComponent().getClassName());

        // Robolectric does not launch the intent Home started, so Detail is built from that intent
        // by hand.
        Detail detail = Robolectric.buildActivity(Detail.class, open).setup().get();
        settle(() -> false);
        assertEquals("M 4.6 - 12 km NE of L'Aquila", text(detail, R.id.title));
        assertEquals("INGV", text(detail, R.id.sourceValue));
        assertEquals("4.6", text(detail, R.id.magnitudeValue));
        assertEquals("42.43", text(detail, R.id.latitudeValue));
        // The depth "10.0" from the seed is shown with a " km" suffix.
        assertEquals("10.0 km", text(detail, R.id.depthValue));
        ViewGroup links = detail.findViewById(R.id.linkLayout);
        Spanned link = (Spanned) ((TextView) links.getChildAt(0)).getText();
        // The link row's text is Spanned; the first URLSpan carries the quake's link.
        assertEquals("https://example.org/quakes/q1", link.getSpans(0, link.length(), URLSpan.class)[0].getURL());
        List<MarkerDelegate> markers = markers(detail);
        assertEquals(1, markers.size());
        assertEquals(new LatLng(42.43, 13.49), markers.get(0).getPosition());
        // markerLocation shows the quake's location field, not its title.
        assertEquals("12 km NE of L'Aquila, Italy", text(detail, R.id.markerLocation));

        shadowOf(detail).clickMenuItem(R.id.action_share_detail);
        shadowOf(Looper.getMainLooper()).idle();
        String shared = sharedIntent(detail).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.endsWith("https://example.org/quakes/q1"));
    }

    @Test
    public void mapShowsListedQuakesInfoWindowOpensDetailAndShares() throws Exception {
        seed(quake("q1", "M 4.6 - Near L'Aquila", "Near L'Aquila", "INGV", "4.6", 42.43, 13.49, 60),
                quake("q2", "M 3.1 - Central Italy", "Central Italy", "EMSC", "3.1", 42.8, 13.1, 120));
        Home home = startHome();
        shadowOf(home).clickMenuItem(R.id.action_map);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Map.class.getName(), open.getComponent().getClassName());

        Map map = startMap();
        List<MarkerDelegate> markers = markers(map);
        assertEquals(2, markers.size());
        MarkerDelegate central = markers.get(0).getTitle().equals("M 3.1 - Central Italy") ? markers.get(0) : markers.get(1);
        Intent detail = tapInfoWindow(map, central);
        // After the tap, the info window views still hold the tapped quake's title and magnitude.
        assertEquals("M 3.1 - Central Italy", text(map, R.id.markerLocationFull));
        assertEquals("Magnitude: 3.1", text(map, R.id.markerMagnitudeFull));
        assertEquals(Detail.class.getName(), detail.getComponent().getClassName());
        assertEquals("M 3.1 - Central Italy", ((Earthquake) detail.getSerializableExtra("earthquake")).title);

        shadowOf(map).clickMenuItem(R.id.action_share_map);
        shadowOf(Looper.getMainLooper()).idle();
        // The map's share text includes the EMSC agency of the seeded quake q2.
        assertTrue(sharedIntent(map).getStringExtra(Intent.EXTRA_TEXT).contains("EMSC"));
    }

    @Test
    public void mapActionWithoutDataShowsNoDataAlert() throws Exception {
        seed();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // A visible errorLayout means Home finished loading and found nothing to list.
        settle(() -> home.findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE);
        shadowOf(home).clickMenuItem(R.id.action_map);
        // Null means Map was not started; an alert was shown instead.
        assertNull(shadowOf(home).getNextStartedActivity());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        String title = home.getString(R.string.no_data_title);
        // Passes if any TextView in the dialog shows the no-data title.
        assertNotNull(find(alert.getWindow().getDecorView(), v -> v instanceof TextView t && title.contentEquals(t.getText())));
    }

    /** The map's colour bands at their edges: below 4 green, below 4.5 yellow, below 5 orange, then red. */
    @Test
    public void mapMarkerColoursFollowMagnitudeBands() throws Exception {
        // Each neighbouring pair straddles a band edge: for example, 3.9 is green and 4.0 is
        // yellow, while 4.9 is orange and 5.0 is red.
        String[] magnitudes = {"0.0", "3.9", "4.0", "4.4", "4.5", "4.9", "5.0", "7.2"};
        int[] colours = {R.color.green, R.color.green, R.color.yellow, R.color.yellow, R.color.orange,
                R.color.orange, R.color.red, R.color.red};
        for (int i = 0; i < magnitudes.length; i++) {
            // Bypasses the database. Latitudes 10 to 17 keep the markers apart, and index i is
            // assumed to match marker i.
            BaseActivity.pendingItems.add(entry("Quake " + i, magnitudes[i], 10 + i, 20));
        }
        Map map = startMap();
        List<MarkerDelegate> markers = markers(map);
        assertEquals(magnitudes.length, markers.size());
        for (int i = 0; i < magnitudes.length; i++) {
            Bitmap icon = (Bitmap) get(markers.get(i), "icon");
            // Reading real pixels needs the class's NATIVE graphics mode. The colours are compared
            // as hex strings, so a failure shows readable ARGB values.
            int centre = icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
            assertEquals("magnitude " + magnitudes[i], Integer.toHexString(ContextCompat.getColor(map, colours[i])),
                    Integer.toHexString(centre));
        }
    }

    /**
     * The camera: a manual position wins (with its own marker), then the device's last fix, then the markers'
     * bounds, which wrap across the antimeridian when that is the shorter way.
     */
    @Test
    public void mapCameraPicksManualPositionLastFixOrMarkerBounds() throws Exception {
        // The three quakes sit on both sides of the 180th meridian, at longitudes 178, -175 and
        // -178.
        BaseActivity.pendingItems.add(entry("Fiji", "5.1", -17.0, 178.0));
        BaseActivity.pendingItems.add(entry("Tonga", "4.2", -21.0, -175.0));
        BaseActivity.pendingItems.add(entry("Kermadec", "4.8", -30.0, -178.0));

        Map bounds = startMap();
        LatLng centre = cameraTarget(bounds);
        // West edge 178, east edge -175: the span is 7 degrees across 180, so the centre lies near 181.5 = -178.5.
        assertEquals(-178.5, centre.longitude, 0.01);
        // The centre latitude must fall inside the quakes' latitude range, from -17 to -30.
        assertTrue(centre.latitude < -17 && centre.latitude > -30);

        // A GPS fix in Rome, stamped with the current wall and elapsed-realtime clocks.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.9);
        fix.setLongitude(12.5);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The helper is created and settled before the fix is simulated, so it is already set up
        // when the location arrives.
        LocationHelper.getInstance();
        settle(() -> false);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Waits until the helper reports a fix; the next line fails clearly if it never arrives.
        settle(() -> LocationHelper.getInstance().hasFix());
        assertTrue("the device's fix reached the app", LocationHelper.getInstance().hasFix());
        Map located = startMap();
        assertEquals(41.9, cameraTarget(located).latitude, 1e-6);
        assertEquals(12.5, cameraTarget(located).longitude, 1e-6);

        // The manual position is stored as a "lat,lng" string. The fix from the step above is
        // still held, yet the manual position wins.
        SettingsStore.getInstance().editor.putString("position", "35.5,139.5").commit();
        Map manual = startMap();
        assertEquals(new LatLng(35.5, 139.5), cameraTarget(manual));
        List<MarkerDelegate> markers = markers(manual);
        // The three quakes plus one marker for the manual position, which comes last.
        assertEquals(4, markers.size());
        assertEquals(new LatLng(35.5, 139.5), markers.get(3).getPosition());
        // The manual-position marker matches no quake: its info window opens nothing.
        assertNull(tapInfoWindow(manual, markers.get(3)));
    }

    /** The info window finds its quake by the marker's title, the first listed quake of that title. */
    @Test
    public void infoWindowOpensTheQuakeWhoseTitleMatches() throws Exception {
        BaseActivity.pendingItems.add(entry("M 4.0 - FIRST PLACE", "4.0", 10, 10));
        BaseActivity.pendingItems.add(entry("M 4.1 - Second place", "4.1", 11, 11));
        BaseActivity.pendingItems.add(entry("M 4.1 - Second place", "4.1", 12, 12));
        Map map = startMap();
        List<MarkerDelegate> markers = markers(map);
        assertEquals("M 4.0 - First Place", markers.get(0).getTitle());

        Earthquake first = (Earthquake) tapInfoWindow(map, markers.get(0)).getSerializableExtra("earthquake");
        assertEquals("M 4.0 - FIRST PLACE", first.title);
        // Marker 2 is the second "Second place" entry, at latitude 12, but the lookup returns the
        // first entry with that title, at latitude 11.
        Earthquake second = (Earthquake) tapInfoWindow(map, markers.get(2)).getSerializableExtra("earthquake");
        assertEquals("11.0", second.latitude);
    }
}
