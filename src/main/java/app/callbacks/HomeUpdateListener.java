package app.callbacks;

import android.app.PendingIntent;
import android.content.IntentSender;
import android.content.SharedPreferences;

import com.solbenia.activity.Home;

import app.storage.SettingsStore;

/**
 * Listener for the app update check of the home activity.
 *
 */
public final class HomeUpdateListener implements p3.d, g5.c_2 {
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
    public void a(p3.i_2 task) {
        try {
            // Only l2.b_2 is caught. Resolution is attempted only when its e.l.m equals 6.
            task.j(l2.b_2.class);
        } catch (l2.b_2 e) {
            // Resolution required
            if (e.l.m == 6) {
                try {
                    // The cast to l2.g_2 can fail; that ClassCastException is ignored along with
                    // send failures.
                    PendingIntent l = ((l2.g_2)e).l.o;
                    if(l != null) {
                        n2.o_2.i(l);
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
    public void c(Object appUpdateInfo) {
        v4.a_2 updateEpoch = (v4.a_2) appUpdateInfo;

        // The update flow starts only when b is 2 and a(...) returns non-null.
        if (updateEpoch.b == 2 && updateEpoch.a(v4.c_2.c()) != null) {
            int lastCode = SettingsStore.getInstance().preferences.getInt("lastAvailableVersionCode", 0);
            int availableCode = updateEpoch.a;

            // A version code already offered once is not offered again; home.updateListener goes
            // to configClient.a instead.
            if (lastCode == availableCode) {
                home.configClient.a(home.updateListener);
            } else {
                SharedPreferences.Editor editor = SettingsStore.getInstance().editor;
                // Stored before the flow starts, so a failed start still counts as offered.
                editor.putInt("lastAvailableVersionCode", availableCode);
                editor.commit();
                try {
                    // Begin the update flow.
                    home.configClient.c(updateEpoch, home);
                    // Set only when configClient.c returns without throwing.
                    home.updateInProgress = true;
                } catch (Exception e) {
                    home.logEvent("update exception", home.parentActivityKey);
                }
            }
        } else if (updateEpoch.c == 11) {
            home.updateSnackbar.j();
        }

    }
}
