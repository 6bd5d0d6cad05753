/*
 * Carries out a confirmed data deletion from the privacy policy screen. It logs the confirmation,
 * removes the remote consent record, wipes the preferences, the cache and the app's data, and then
 * closes the app's activities.
 */
package app.callbacks;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.solbenia.activity.PrivacyPolicy;

import java.io.File;
import java.util.Objects;

import app.storage.SettingsStore;

public final class DeleteDataClickListener implements DialogInterface.OnClickListener {

    public final PrivacyPolicy activity;

    public DeleteDataClickListener(PrivacyPolicy activity) {
        this.activity = activity;
    }

    // Removes the remote consent record and all local data, then closes the app.
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int flags = PrivacyPolicy.DEFAULT_FLAGS;

        this.activity.logEvent("request data deletion CONFIRMED", this.activity.parentActivityKey);
        // This must run before the preferences are cleared below, because the record is keyed by
        // the stored uuid; writing null removes that child.
        BaseActivity.privacyConsentRef.child(SettingsStore.getInstance().preferences.getString("uuid", "")).setValue(null);

        final SharedPreferences.Editor editor = SettingsStore.getInstance().editor;
        // The accepted flag is committed synchronously before the whole store is cleared.
        editor.putBoolean("privacyPolicyAccepted", false);
        editor.commit();
        SettingsStore.getInstance().preferences.edit().clear().apply();

        final Context context = activity.getBaseContext();
        // Errors while deleting the cache are ignored so the rest of the cleanup still runs.
        try {
            File cache = context.getCacheDir();
            if (cache != null && cache.isDirectory()) {
                PrivacyPolicy.deleteRecursively(cache);
            }
        } catch (Exception ignored) {
        }
        final ActivityManager activityManager = (ActivityManager) this.activity.getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Throws if the activity service is missing; clearApplicationUserData erases all of the
        // app's data on the device.
        Objects.requireNonNull(activityManager).clearApplicationUserData();

        // The three finish calls close the task, every activity in the affinity and this screen.
        dialog.dismiss();
        this.activity.finishAndRemoveTask();
        this.activity.finishAffinity();
        this.activity.finish();
    }
}
