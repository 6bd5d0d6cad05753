package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessaging;
import com.solbenia.EarthquakeContext;

/**
 * The user's settings and the app's own flags, kept in one SharedPreferences file. Callers that
 * write a key directly put it through the shared {@link #editor} and commit it themselves.
 */
public final class SettingsStore {

    /** The push topic every install listens to; quakes are filtered on the device. */
    public static final String TOPIC = "earthquakes";

    /** Database keys of the source filter values 0 to 4, in the order of the Settings spinner. */
    public static final String[] SOURCE_KEYS = {"all_sources", "earthquake_report", "usgs", "emsc", "ingv"};

    // Defaults of the user settings.
    public static final int DEFAULT_MAGNITUDE = 0;
    public static final int DEFAULT_NOTIFICATION_MAGNITUDE = 8;
    public static final int DEFAULT_SOURCE = 0;
    public static final int DEFAULT_TIME_WINDOW = 2;
    public static final int DEFAULT_DEPTH = 0;
    public static final int DEFAULT_LOCAL_TIME = 0;
    /**
     * Stored in place of a slider step when a distance filter is off.
     */
    public static final String DISABLED = "Disabled";

    /**
     * Built from EarthquakeContext.instance on first use, which must already be set.
     */
    private static SettingsStore instance;

    public final SharedPreferences preferences;
    /**
     * One editor for every writer. Each commit writes everything put through it so far, including
     * another caller's uncommitted changes.
     */
    public final SharedPreferences.Editor editor;

    private SettingsStore(Context context) {
        // The same file name the default shared preferences use, so settings screens backed by it
        // read these values.
        this.preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        this.editor = preferences.edit();
    }

    public static synchronized SettingsStore getInstance() {
        if (instance == null) {
            instance = new SettingsStore(EarthquakeContext.instance);
        }
        return instance;
    }

    public boolean isFirstRun() {
        // true until isFirstRun is written as false. This class never writes it.
        return preferences.getBoolean("isFirstRun", true);
    }

    /** Stores the default of every user setting that has no value yet. */
    public void onFirstRunCompleted() {
        // contains checks keep values already set. A single commit at the end writes all the
        // missing defaults.
        if (!preferences.contains("magnitude")) editor.putInt("magnitude", DEFAULT_MAGNITUDE);
        if (!preferences.contains("notificationMagnitude")) editor.putInt("notificationMagnitude", DEFAULT_NOTIFICATION_MAGNITUDE);
        if (!preferences.contains("source")) editor.putInt("source", DEFAULT_SOURCE);
        // The key "date" holds the time window, and "depth" holds the distance unit.
        if (!preferences.contains("date")) editor.putInt("date", DEFAULT_TIME_WINDOW);
        if (!preferences.contains("depth")) editor.putInt("depth", DEFAULT_DEPTH);
        if (!preferences.contains("localTime")) editor.putInt("localTime", DEFAULT_LOCAL_TIME);
        if (!preferences.contains("notifications")) editor.putBoolean("notifications", true);
        if (!preferences.contains("distance")) editor.putString("distance", DISABLED);
        if (!preferences.contains("notificationDistance")) editor.putString("notificationDistance", DISABLED);
        editor.commit();
    }

    /** Puts every user setting back to its default (the policy, uuid and counters are kept). */
    public void resetDefaults() {
        editor.putInt("magnitude", DEFAULT_MAGNITUDE);
        editor.putInt("notificationMagnitude", DEFAULT_NOTIFICATION_MAGNITUDE);
        editor.putInt("source", DEFAULT_SOURCE);
        editor.putInt("date", DEFAULT_TIME_WINDOW);
        editor.putInt("depth", DEFAULT_DEPTH);
        editor.putInt("localTime", DEFAULT_LOCAL_TIME);
        editor.putBoolean("notifications", true);
        editor.putString("distance", DISABLED);
        editor.putString("notificationDistance", DISABLED);
        // Removed rather than set, so getPosition answers null, the device position.
        editor.remove("position");
        editor.commit();
    }

    public boolean isPrivacyPolicyAccepted() {
        return preferences.getBoolean("privacyPolicyAccepted", false);
    }

    /** The list's magnitude slider step; the threshold is half of it. */
    public int getMagnitudeThreshold() {
        // Example: a stored step of 7 gives a threshold of 3.5.
        return preferences.getInt("magnitude", DEFAULT_MAGNITUDE);
    }

    /** 0 all sources, 1 EarthquakeReport, 2 USGS, 3 EMSC, 4 INGV. */
    public int getSourceFilter() {
        return preferences.getInt("source", DEFAULT_SOURCE);
    }

    /** 0, 1, 2 for the last 12, 24, 36 hours. */
    public int getTimeWindow() {
        // The window is 12 × (value + 1) hours, so the default 2 gives 36 hours.
        return preferences.getInt("date", DEFAULT_TIME_WINDOW);
    }

    /** The distance unit: 0 kilometres, 1 miles. */
    public int getDepth() {
        // Read from the "depth" key, which holds the distance unit.
        return preferences.getInt("depth", DEFAULT_DEPTH);
    }

    public boolean areNotificationsEnabled() {
        return preferences.getBoolean("notifications", true);
    }

    /** The list's distance slider step as a string, or "Disabled". */
    public String getDistance() {
        // A string, so "Disabled" and the slider steps share one key.
        return preferences.getString("distance", DISABLED);
    }

    public void setDistance(String distance) {
        editor.putString("distance", distance);
        editor.commit();
    }

    /** The notification distance slider step as a string, or "Disabled". */
    public String getNotificationDistance() {
        return preferences.getString("notificationDistance", DISABLED);
    }

    public void setNotificationDistance(String distance) {
        editor.putString("notificationDistance", distance);
        editor.commit();
    }

    public int getNotificationMagnitude() {
        return preferences.getInt("notificationMagnitude", DEFAULT_NOTIFICATION_MAGNITUDE);
    }

    public void setNotificationMagnitude(int magnitude) {
        editor.putInt("notificationMagnitude", magnitude);
        editor.commit();
    }

    /** 0 local time, 1 UTC. */
    public int getLocalTime() {
        return preferences.getInt("localTime", DEFAULT_LOCAL_TIME);
    }

    /** null or "GPS" for the device position, else the manual position as "lat,lng". */
    public String getPosition() {
        return preferences.getString("position", null);
    }

    /** The push topic subscribed to, or null when not subscribed yet. */
    public String getSubscription() {
        return preferences.getString("subscription", null);
    }

    /** Subscribes to the push topic; the topic is stored once the subscription succeeds. */
    public void subscribe() {
        // Completes later. A failed subscription stores nothing, so getSubscription stays null and
        // a later call subscribes again.
        FirebaseMessaging.getInstance().subscribeToTopic(TOPIC).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // The shared editor's commit also writes any other change pending on it.
                editor.putString("subscription", TOPIC);
                editor.commit();
            }
        });
    }

    public boolean isNotificationSettingsAdjusted() {
        return preferences.getBoolean("notificationSettingsAdjusted", false);
    }

    public void setNotificationSettingsAdjusted(boolean adjusted) {
        editor.putBoolean("notificationSettingsAdjusted", adjusted);
        editor.commit();
    }

    public boolean isReviewDialogAlreadyShowed() {
        return preferences.getBoolean("reviewDialogAlreadyShowed", false);
    }

    public void setReviewDialogAlreadyShowed(boolean showed) {
        editor.putBoolean("reviewDialogAlreadyShowed", showed);
        editor.commit();
    }

    public int getReviewDialogCounter() {
        // 0 until a counter has been stored.
        return preferences.getInt("reviewDialogCounter", 0);
    }

    public void setReviewDialogCounter(int counter) {
        editor.putInt("reviewDialogCounter", counter);
        editor.commit();
    }

    /** The database key of the sources the list is filtered by ("all_sources" for no filter). */
    public String getLastQuery() {
        int source = getSourceFilter();
        // Out-of-range values such as -1 or 5 fall back to index 0, all_sources.
        return source >= 0 && source < SOURCE_KEYS.length ? SOURCE_KEYS[source] : SOURCE_KEYS[0];
    }

    /** Writes any change still pending in the shared editor. */
    public void save() {
        // For callers that put keys through editor directly.
        editor.commit();
    }
}
