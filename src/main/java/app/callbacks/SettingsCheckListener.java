/*
 * Writes the notifications switch state straight into the settings store and shows the saved
 * message; the type given to the constructor decides whether anything happens at all.
 */
package app.callbacks;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.solbenia.activity.Settings;

import app.storage.SettingsStore;

/**
 * Saves the notification switch from Settings (type 0); other types are Material's own Chip
 * relay, which is left to Material.
 */
public final class SettingsCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final int type;
    /**
     * Typed loosely as KeyEvent.Callback. Type 0 casts it to Settings, so a type 0 listener needs
     * a Settings target or it throws ClassCastException.
     */
    public final KeyEvent.Callback target;

    public SettingsCheckListener(KeyEvent.Callback target, int type) {
        this.type = type;
        this.target = target;
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch(type) {
            case 0: {
                final Settings settings = (Settings) target;
                int flags = Settings.FLAGS;
                final SharedPreferences.Editor editor = SettingsStore.getInstance().editor;
                // commit writes synchronously, which is why the ApplySharedPref lint warning is
                // suppressed.
                editor.putBoolean("notifications", isChecked);
                editor.commit();
                settings.showSavedSnackbar();
                break;
            }
            default:
                break;
        }
    }

}
