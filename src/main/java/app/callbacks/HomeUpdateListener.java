package app.callbacks;

import android.app.PendingIntent;
import android.content.IntentSender;
import android.content.SharedPreferences;

import com.solbenia.activity.Home;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;

import app.storage.SettingsStore;

/**
 * Listener for the app update check of the home activity.
 *
 */
public final class HomeUpdateListener implements OnCompleteListener, OnSuccessListener {
    public final Home home;

    /**
     * Create the update manager listener.
     * @param home The home activity.
     */
    public HomeUpdateListener(Home home) {
        this.home = home;
    }

    /**
     * Called when the task completes; if it failed with a resolvable error that needs user
     * action, the resolution is started.
     *
     * @param task The completed task.
     */
    @Override
    public void onComplete(Task task) {
        try {
            // Only ApiException is caught. Resolution is attempted only when its status code is 6.
            ((Task<?>) task).getResult(ApiException.class);
        } catch (ApiException e) {
            // Resolution required
            if (e.getStatusCode() == 6) {
                try {
                    // The cast to ResolvableApiException can fail; that ClassCastException is ignored
                    // along with send failures.
                    PendingIntent l = ((ResolvableApiException) e).getResolution();
                    if(l != null) {
                        Preconditions.checkNotNull(l);
                        // Request code 999 is what the result handling has to match.
                        home.startIntentSenderForResult(l.getIntentSender(), 999, null, 0, 0, 0);
                    }
                } catch (IntentSender.SendIntentException | ClassCastException ignored) {
                }
            }
        }
    }

    /**
     * The AppUpdateInfo for the requested update.
     *
     * @param appUpdateInfo Update state information for this specific app.
     */
    @Override
    public void onSuccess(Object appUpdateInfo) {
        AppUpdateInfo updateEpoch = (AppUpdateInfo) appUpdateInfo;

        // The update flow starts only when an update is available (2) and a flexible update is allowed.
        if (updateEpoch.updateAvailability() == 2
                && updateEpoch.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE))) {
            int lastCode = SettingsStore.getInstance().preferences.getInt("lastAvailableVersionCode", 0);
            int availableCode = updateEpoch.availableVersionCode();

            // A version code already offered once is not offered again; the install listener is
            // unregistered instead.
            if (lastCode == availableCode) {
                home.configClient.unregisterListener(home.configListener);
            } else {
                SharedPreferences.Editor editor = SettingsStore.getInstance().editor;
                // Stored before the flow starts, so a failed start still counts as offered.
                editor.putInt("lastAvailableVersionCode", availableCode);
                editor.commit();
                try {
                    // Begin the update flow.
                    home.configClient.startUpdateFlowForResult(updateEpoch, AppUpdateType.FLEXIBLE, home, 4463);
                    // Set only when the update flow starts without throwing.
                    home.updateInProgress = true;
                } catch (Exception e) {
                    home.logEvent("update exception", home.parentActivityKey);
                }
            }
        } else if (updateEpoch.installStatus() == 11) {
            home.updateSnackbar.show();
        }

    }
}
