package app.firebase;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.google.firebase.events.Publisher;

/**
 * The data collection state determines if a given service should observe the data collection
 * state and what the default value should be.
 */
public final class DataCollectionState {
    public final Publisher registry;
    public final boolean enabled;
    /**
     * Initializes data collection state and determines the default value.
     *
     * <p>If the data collection key is absent from the shared preferences, this will attempt
     * to look up a manifest key.
     *
     * @param context a context, used to access resources if they exist
     * @param persistedSettingsKey the suffix of the shared preferences name
     * @param registry the registry kept by this state
     */
    public DataCollectionState(Context context, String persistedSettingsKey, Publisher registry) {
        // Preferences and package info are read through the device-protected storage context.
        Context appContext  = ContextCompat.createDeviceProtectedStorageContext(context);
        SharedPreferences preferences =
                appContext.getSharedPreferences(PREFERENCE_NAME + persistedSettingsKey, Context.MODE_PRIVATE);

       this.registry = registry;

        // Precedence is stored preference first, then manifest meta-data, otherwise true.
        boolean defaultValue = true;

        // Determine default if the SharedPreference key is absent.
        if (preferences.contains(DATA_COLLECTION_ENABLED)) {
            // Retrieve the value from the shared preference.
            defaultValue = preferences.getBoolean(DATA_COLLECTION_ENABLED, true);

        } else {
            // Shared preference does not exist; attempt to read manifest value.
            try {
                // The manifest is consulted only when the preference key is absent.
                PackageManager packageManager = appContext.getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo applicationInfo =
                            packageManager.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
                    // Missing application info, meta-data or key leaves the default at true.
                    if (applicationInfo != null
                            && applicationInfo.metaData != null
                            && applicationInfo.metaData.containsKey(DATA_COLLECTION_ENABLED)) {
                        defaultValue = applicationInfo.metaData.getBoolean(DATA_COLLECTION_ENABLED);
                    }
                }
                // No manifest value found, service defaults enabled to true.
            } catch (PackageManager.NameNotFoundException e) {
                // Fall through to enabled.
            }

        }
        // Fixed at construction. Later preference edits are not seen by this instance.
        enabled = defaultValue;

    }

    /** The key used to persist data across app launches. */
    private static final String DATA_COLLECTION_ENABLED = "firebase_data_collection_default_enabled";

    private static final String PREFERENCE_NAME = "com.google.firebase.common.prefs:";
}
