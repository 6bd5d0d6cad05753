package app.callbacks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.solbenia.EarthquakeContext;
import com.solbenia.activity.Detail;
import com.solbenia.activity.FirstUse;
import com.solbenia.activity.Home;

import java.util.Date;
import java.util.UUID;

import app.model.Earthquake;
import app.storage.PolicyAcceptance;
import app.storage.SettingsStore;
import textfield.ClearTextEndIconDelegate;

/**
 * Click listener whose behaviour is chosen by an action code.
 *
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Only 0 and 1 are named. Any other value is handled as the ClearTextEndIconDelegate case, with
     * target cast to it.
     */
    public final int action;
    public final Object target;

    private static final int ACCEPT_POLICY = 0;
    private static final int DETAIL_MAP = 1;

    /**
     * Initialize the action click listener. The action variable is used to determine the actions
     * to be performed.
     *
     * @param action The action type.
     * @param target The object associated with the action, or contained within the action, or both.
     */
    public ActionClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }


    /**
     * Called when a view has been clicked.
     *
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(View view) {
        switch (action) {
            case ACCEPT_POLICY:
                // Target must be FirstUse here, or the cast throws.
                Context context = (FirstUse) target;

                // Each put is committed on its own, giving three separate synchronous writes.
                SharedPreferences.Editor policyEditor = SettingsStore.getInstance().editor;
                policyEditor.putBoolean("privacyPolicyAccepted", true);
                policyEditor.commit();

                SharedPreferences.Editor firstRunEditor = SettingsStore.getInstance().editor;
                firstRunEditor.putBoolean("isFirstRun", false);
                firstRunEditor.commit();

                // Called only after both flags are committed.
                SettingsStore.getInstance().onFirstRunCompleted();

                PolicyAcceptance acceptance = new PolicyAcceptance();
                // A fresh random id for each acceptance. It is saved locally and used as the
                // record key.
                String uuid = UUID.randomUUID().toString();
                SharedPreferences.Editor uuidEditor = SettingsStore.getInstance().editor;
                uuidEditor.putString("uuid", uuid);
                uuidEditor.commit();

                acceptance.id = uuid;
                acceptance.date = new Date().getTime();
                acceptance.accepted = true;
                // The version string is fixed here, not read from the package.
                acceptance.appVersion = "3.1.8";
                // The record goes to BaseActivity.privacyConsentRef under the same uuid saved in
                // preferences.
                BaseActivity.privacyConsentRef.child(uuid).setValue(acceptance);

                // Home is started after the record is handed off. FirstUse itself is not finished
                // here.
                context.startActivity(new Intent(context, Home.class));
                break;
            case DETAIL_MAP:
                Earthquake earthquake = (Earthquake) target;

                // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK to
                // launch an activity.
                Intent detailIntent = new Intent(EarthquakeContext.instance, Detail.class);
                detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                detailIntent.putExtra("earthquake", earthquake);

                EarthquakeContext.instance.startActivity(detailIntent);
                break;
            default:
                ClearTextEndIconDelegate clearTextDelegate = (ClearTextEndIconDelegate) target;

                // When editText is null nothing happens, and refreshIconState() is skipped too.
                EditText editText = clearTextDelegate.editText;
                if (editText != null) {
                    Editable editable = editText.getText();
                    if (editable != null) {
                        editable.clear();
                    }
                    clearTextDelegate.refreshIconState();
                }
                break;
        }
    }
}
