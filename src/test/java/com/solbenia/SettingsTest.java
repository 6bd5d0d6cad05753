/*
 * Exercises the Settings screen together with SettingsStore. Each widget change must be written to
 * the preferences and confirmed by the saved snackbar, and a Home started afterwards must list
 * only what those settings allow. setUp loads four quakes and a consenting user, and both tests
 * read the stored values through the same SettingsStore instance. The second test checks the
 * first-run defaults, the one-time copy of list settings into the notification settings, and the
 * reset of every setting when a stored value is negative or of the wrong type.
 */
package com.solbenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.solbenia.activity.Home;
import com.solbenia.activity.Settings;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.storage.SettingsStore;

/** Settings (job 9): each change saved and confirmed, Home follows; the defaults, validation and "Disabled" step. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Four quakes that differ in agency, magnitude and coordinates: with no filters all four are
     * listed, and with the filters set below only the Aquila row remains.
     */
    private static final Object[][] QUAKES = {
        {"Rome", "Earthquake report", "2.4", "41.85", "12.49", 30},
        {"Aquila", "INGV", "4.6", "42.43", "13.49", 120},
        {"Sicily", "INGV", "4.4", "37.60", "14.90", 20 * 60},
        {"Far", "INGV", "5.0", "38.95", "25.60", 60},
    };

    private SettingsStore store;

    @Before
    public void setUp() throws Exception {
        HomeListTest.resetApp(HomeListTest.quakesJson(QUAKES));
        HomeListTest.acceptedUser();
        store = SettingsStore.getInstance();
    }

    private static String text(Settings settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    /** The change is stored and the "settings saved" snackbar confirms it. */
    private void assertSaved(Settings settings, String key, Object value) {
        // Idles first, so the change listener has written the value. Spinners and magnitude bars
        // store ints, and distances store strings.
        HomeListTest.idle();
        assertEquals(key, value, store.preferences.getAll().get(key));
        assertTrue(key, settings.savedSnackbar != null && settings.savedSnackbar.isShownOrQueued());
        // Dismissed and idled, so the next check cannot pass on this same snackbar.
        settings.savedSnackbar.dismiss();
        HomeListTest.idle();
    }

    /**
     * Depth-first search that returns the view itself if it is clickable, otherwise its first
     * clickable descendant, otherwise null.
     */
    private static View clickable(View view) {
        if (view.isClickable()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void eachSettingIsSavedConfirmedAndFollowedByHome() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        HomeListTest.idle();
        SeekBar listDistance = settings.findViewById(R.id.seekBarGeneralDistance);
        // Progress 22 is the top step and is shown as Disabled, matching the default distance.
        assertEquals(22, listDistance.getProgress());
        assertTrue(text(settings, R.id.generalDistanceProgress).endsWith("Disabled"));

        ((Spinner) settings.findViewById(R.id.sourceFilter)).setSelection(4);
        // A spinner stores its selected position as an int, and the source description follows
        // that selection.
        assertSaved(settings, "source", 4);
        assertTrue(text(settings, R.id.sourceCoverage).contains(settings.getString(R.string.italy)));
        assertTrue(text(settings, R.id.sourceFrom).contains(settings.getString(R.string.ingv)));
        ((Spinner) settings.findViewById(R.id.timeFilter)).setSelection(1);
        assertSaved(settings, "date", 1);
        ((Spinner) settings.findViewById(R.id.depthFilter)).setSelection(1);
        assertSaved(settings, "depth", 1);
        ((Spinner) settings.findViewById(R.id.localTimeFilter)).setSelection(1);
        assertSaved(settings, "localTime", 1);
        ((SeekBar) settings.findViewById(R.id.seekBarGeneralMagnitude)).setProgress(8);
        assertSaved(settings, "magnitude", 8);
        assertTrue(text(settings, R.id.generalMagnitudeProgress).endsWith("4.0"));
        // Distances are stored as the progress in string form: progress 5 becomes "5".
        listDistance.setProgress(5);
        assertSaved(settings, "distance", "5");
        assertTrue(text(settings, R.id.generalDistanceProgress).endsWith("93 mi"));
        SeekBar notifyDistance = settings.findViewById(R.id.seekBarNotificationDistance);
        notifyDistance.setProgress(3);
        assertSaved(settings, "notificationDistance", "3");
        // The top step, 22, is stored as SettingsStore.DISABLED rather than "22".
        notifyDistance.setProgress(22);
        assertSaved(settings, "notificationDistance", SettingsStore.DISABLED);
        assertTrue(text(settings, R.id.notificationDistanceProgress).endsWith("Disabled"));
        ((SeekBar) settings.findViewById(R.id.seekBarNotificationMagnitude)).setProgress(9);
        assertSaved(settings, "notificationMagnitude", 9);
        // Clicking the switch turns notifications, which start on, off.
        settings.findViewById(R.id.showNotify).performClick();
        assertSaved(settings, "notifications", false);

        // Home lists INGV quakes of 4.0 and up from the last 24 hours within 150 km, in miles and UTC.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Of the four quakes only Aquila passes every filter, and its distance is shown in miles.
        assertEquals(List.of("4.6 | Aquila | 63 mi"), HomeListTest.rows(home));
        assertTrue(((TextView) home.findViewById(R.id.data)).getText().toString().endsWith(" UTC"));

        // GPS, then a manual position set by tapping the map.
        View gps = settings.findViewById(R.id.gpsControl);
        // The first click switches to GPS and hides the manual-position map; the second click
        // brings the map back for a manual position.
        gps.performClick();
        assertSaved(settings, "position", "GPS");
        assertEquals(View.GONE, settings.findViewById(R.id.mapManualPosition).getVisibility());
        gps.performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.mapManualPosition).getVisibility());
        // Tapping the map's first clickable view stores the tapped point as "lat,lng" and shows
        // the snackbar again.
        clickable(settings.findViewById(R.id.mapManualPosition)).performClick();
        HomeListTest.idle();
        String position = store.getPosition();
        assertNotEquals("GPS", position);
        assertEquals(2, position.split(",").length);
        assertTrue(settings.savedSnackbar.isShownOrQueued());
    }

    @Test
    public void firstRunDefaultsAndInvalidSettingsAreReset() {
        assertEquals(0, store.getMagnitudeThreshold());
        assertEquals(SettingsStore.DEFAULT_NOTIFICATION_MAGNITUDE, store.getNotificationMagnitude());
        assertEquals(0, store.getSourceFilter());
        assertEquals(2, store.getTimeWindow());
        assertEquals(0, store.getDepth());
        assertEquals(0, store.getLocalTime());
        assertTrue(store.areNotificationsEnabled());
        assertEquals(SettingsStore.DISABLED, store.getDistance());
        // The first Home copies the list's magnitude and distance to the notification settings, once.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // The list's magnitude 0 has replaced the default notification magnitude, and with no
        // filters all four quakes show.
        assertEquals(0, store.getNotificationMagnitude());
        assertEquals(4, HomeListTest.rows(home).size());
        // Set to 9 so the reset below can be seen when the value returns to the default.
        store.setNotificationMagnitude(9);

        // A negative magnitude, or a setting of the wrong type, puts every setting back to its default.
        store.editor.putInt("magnitude", -2).putInt("date", 0).putInt("source", 4).commit();
        Robolectric.buildActivity(Home.class).setup();
        assertEquals(0, store.getMagnitudeThreshold());
        assertEquals(2, store.getTimeWindow());
        assertEquals(0, store.getSourceFilter());
        assertEquals(SettingsStore.DEFAULT_NOTIFICATION_MAGNITUDE, store.getNotificationMagnitude());
        // Consent survives the reset.
        assertTrue(store.isPrivacyPolicyAccepted());
        // date is stored as a String where an int is expected; the wrong type triggers the reset
        // again and undoes source 3.
        store.editor.putString("date", "1").putInt("source", 3).commit();
        Robolectric.buildActivity(Home.class).setup();
        assertEquals(2, store.getTimeWindow());
        assertEquals(0, store.getSourceFilter());
    }
}
