package app.callbacks;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.solbenia.activity.Settings;
import com.google.android.material.chip.Chip;

import helpers.SettingsStore;

/**
 * One listener for two cases picked by type: 0 saves the notification switch from Settings, any
 * other type forwards to the listener of the given Chip.
 */
public final class SettingsCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final int type;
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
                // Type 0 requires a Settings target; any other type requires a Chip, or the cast
                // throws.
                final Settings settings = (Settings) target;
                int flags = Settings.FLAGS;
                final SharedPreferences.Editor editor = SettingsStore.getInstance().editor;
                editor.putBoolean("notifications", isChecked);
                // The change is committed synchronously before the saved notice is shown.
                editor.commit();
                settings.showSavedSnackbar();
                break;
            }
            default:
                final Chip chip = (Chip) target;
                final CompoundButton.OnCheckedChangeListener listener = chip.t;
                if (listener != null) {
                    listener.onCheckedChanged(buttonView, isChecked);
                }
                break;
        }
    }

}
