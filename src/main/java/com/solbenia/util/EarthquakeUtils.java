package com.solbenia.util;

import android.location.Location;

import com.solbenia.EarthquakeContext;
import com.solbenia.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.storage.SettingsStore;
import helpers.LocationHelper;

/**
 * Text formatting, source texts, distance checks and magnitude colours shared by the screens, the
 * list and the messaging service.
 */
public final class EarthquakeUtils {

    /** The app-update client shared by every Home (created once, with the application context). */
    public static com.google.android.play.core.appupdate.AppUpdateManager sharedClient;

    /** Kilometres of the distance slider steps 0 to 21. */
    private static final int[] DISTANCE_STEPS_KM = {10, 25, 50, 75, 100, 150, 200, 250, 300, 400, 500,
            600, 700, 800, 900, 1000, 1250, 1500, 2000, 2500, 3000, 5000};

    private static final float KM_PER_MILE = 1.609344f;

    private static final String[] SOURCE_LINKS = {null, null, "https://earthquake.usgs.gov",
            "https://www.emsc-csem.org", "https://terremoti.ingv.it"};

    private EarthquakeUtils() {
    }

    /** The kilometres of a distance slider step, or -1 when the step turns the filter off. */
    public static int distanceForStep(int step) {
        // Negative steps, and step 22 (one past 5000 km), give -1.
        if (step < 0 || step >= DISTANCE_STEPS_KM.length) {
            return -1;
        }
        return DISTANCE_STEPS_KM[step];
    }

    /** The text of a distance slider step in the user's unit; the last step reads "Disabled". */
    public static String formatDistance(int step) {
        int km = distanceForStep(step);
        // -1 shows SettingsStore.DISABLED. Any other value is shown as a whole-number distance.
        return km < 0 ? SettingsStore.DISABLED : formatDistance(km, false);
    }

    /**
     * A distance or a depth given in kilometres, in the unit of the "depth" setting (0 km, 1 miles).
     * Depths keep one decimal, distances are whole numbers.
     */
    public static String formatDistance(float km, boolean isDepth) {
        boolean miles = SettingsStore.getInstance().getDepth() == 1;
        // For example, 100 km in miles is 100 / 1.609344 ≈ 62.14, shown as "62 mi" for a distance
        // or "62.1 mi" for a depth.
        float value = miles ? km / KM_PER_MILE : km;
        String unit = miles ? "mi" : "km";
        if (isDepth) {
            // Locale.US keeps a decimal point whatever the device locale is.
            return String.format(Locale.US, "%.1f %s", value, unit);
        }
        return Math.round(value) + " " + unit;
    }

    /** The magnitude of a magnitude slider step: half the step, e.g. 9 gives "4.5". */
    public static String formatMagnitude(int step) {
        return String.format(Locale.US, "%.1f", step * 0.5);
    }

    /** A magnitude value with one decimal, e.g. "4.53" gives "4.5". */
    public static String formatMagnitude(String magnitude) {
        // Surrounding blanks are allowed. Non-numeric text throws NumberFormatException.
        return String.format(Locale.US, "%.1f", Double.parseDouble(magnitude.trim()));
    }

    /**
     * A place text for display: trimmed, inner runs of blanks made single, and an all-capitals text
     * (as some agencies send) turned into capitalised words.
     */
    public static String formatTitle(String title) {
        if (title == null) {
            return "";
        }
        String text = title.trim().replaceAll("\\s+", " ");
        // Mixed-case text is returned unchanged. Only text equal to its own upper case is recased.
        if (!text.equals(text.toUpperCase(Locale.ROOT))) {
            return text;
        }
        StringBuilder builder = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            builder.append(wordStart ? c : Character.toLowerCase(c));
            // A letter, digit or apostrophe continues a word. For example, "10 KM SW OF L'AQUILA"
            // becomes "10 Km Sw Of L'aquila".
            wordStart = !Character.isLetterOrDigit(c) && c != '\'';
        }
        return builder.toString();
    }

    /** The origin time in local time or UTC, as the "localTime" setting says. */
    public static String formatDate(long millis) {
        // Only the value 1 means UTC. Any other value uses the device's default zone.
        boolean utc = SettingsStore.getInstance().getLocalTime() == 1;
        // SimpleDateFormat is not thread-safe, so each call builds its own instance rather than
        // sharing one.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
        format.setTimeZone(utc ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault());
        return format.format(new Date(millis)) + (utc ? " UTC" : "");
    }

    public static String formatCoordinate(double value) {
        return String.format(Locale.US, "%.4f", value);
    }

    /** The database key of the sources the user filters by ("all_sources" when not filtered). */
    public static String getSourcesKey() {
        return SettingsStore.getInstance().getLastQuery();
    }

    /** The names of the agencies behind a sources key, e.g. "USGS" for "usgs". */
    public static String getSourceLabel(String sourcesKey) {
        // Index 0 (all sources) is skipped. An unknown key, including the all-sources key, lists
        // every agency joined by ", ".
        for (int i = 1; i < SettingsStore.SOURCE_KEYS.length; i++) {
            if (SettingsStore.SOURCE_KEYS[i].equals(sourcesKey)) {
                return sourceName(i);
            }
        }
        StringBuilder all = new StringBuilder();
        for (int i = 1; i < SettingsStore.SOURCE_KEYS.length; i++) {
            all.append(i > 1 ? ", " : "").append(sourceName(i));
        }
        return all.toString();
    }

    /** HTML naming (and linking) the agencies of a source filter value, 0 meaning all of them. */
    public static String getSourceFrom(int sourceId) {
        // Ids outside 1 to the last source, including 0, list every agency.
        if (sourceId >= 1 && sourceId < SettingsStore.SOURCE_KEYS.length) {
            return sourceHtml(sourceId);
        }
        StringBuilder all = new StringBuilder();
        for (int i = 1; i < SettingsStore.SOURCE_KEYS.length; i++) {
            all.append(i > 1 ? ", " : "").append(sourceHtml(i));
        }
        return all.toString();
    }

    private static String sourceName(int sourceId) {
        // Indexed by source id in the same order as SOURCE_LINKS. An id outside 0 to 4 throws
        // ArrayIndexOutOfBoundsException.
        int[] names = {R.string.all_sources, R.string.earthquake_report, R.string.usgs, R.string.emsc, R.string.ingv};
        return EarthquakeContext.instance.getString(names[sourceId]);
    }

    private static String sourceHtml(int sourceId) {
        String name = sourceName(sourceId);
        String link = SOURCE_LINKS[sourceId];
        // Sources with no link (ids 0 and 1) appear as plain names.
        return link == null ? name : "<a href='" + link + "'>" + name + "</a>";
    }

    /**
     * The user's position: the manual "lat,lng" of the "position" setting, or in GPS mode the
     * device's current location; null when not known.
     */
    public static Location getUserLocation() {
        // When LocationHelper.isEnabled() is false the device's current location is used.
        // Otherwise the manual setting is used.
        if (!LocationHelper.isEnabled()) {
            return LocationHelper.getCurrentLocation();
        }
        // For example, "45.46,9.19" gives latitude 45.46 and longitude 9.19. Any other number of
        // parts gives null, and non-numeric parts throw NumberFormatException.
        String[] coordinates = SettingsStore.getInstance().getPosition().split(",");
        if (coordinates.length != 2) {
            return null;
        }
        Location location = new Location("manual");
        location.setLatitude(Double.parseDouble(coordinates[0]));
        location.setLongitude(Double.parseDouble(coordinates[1]));
        return location;
    }

    /**
     * Whether a quake lies within the distance the user set for notifications (forNotification) or
     * for the list. A disabled distance lets every quake through. With no known user position the
     * list shows the quake and a notification is not sent.
     */
    public static boolean isWithinRange(Location quake, boolean forNotification) {
        SettingsStore settings = SettingsStore.getInstance();
        String setting = forNotification ? settings.getNotificationDistance() : settings.getDistance();
        // Apart from DISABLED, the setting holds a slider step as text. For example, "4" means 100
        // km.
        if (setting == null || SettingsStore.DISABLED.equals(setting)) {
            return true;
        }
        // Text that is neither DISABLED nor an integer throws NumberFormatException.
        int limitKm = distanceForStep(Integer.parseInt(setting));
        if (limitKm < 0) {
            return true;
        }
        Location user = getUserLocation();
        if (user == null) {
            return !forNotification;
        }
        // distanceTo returns metres. For example, 99 500 m becomes 99.5 km and passes a 100 km
        // limit.
        return user.distanceTo(quake) / 1000f <= limitKm;
    }

    /** The colour resource of a magnitude's band: below 4 green, below 4.5 yellow, below 5 orange, else red. */
    public static int getMagnitudeColor(String magnitude) {
        // Each boundary belongs to the higher band: 4.0 is yellow, 4.5 orange, 5.0 red.
        double value = Double.parseDouble(magnitude.trim());
        if (value < 4.0d) {
            return R.color.green;
        } else if (value < 4.5d) {
            return R.color.yellow;
        } else if (value < 5.0d) {
            return R.color.orange;
        }
        return R.color.red;
    }
}
