/*
 * Switches the Settings screen between GPS and a manually chosen position, showing or hiding the
 * map picker to match.
 */
package app.callbacks;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;

import com.solbenia.R;
import com.solbenia.activity.Settings;

import app.storage.SettingsStore;

public final class GpsPositionListener implements CompoundButton.OnCheckedChangeListener {

    public final Settings settings;

    public GpsPositionListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        final int flags = Settings.FLAGS;
        final Settings settings = this.settings;
        // When checked, the map picker views are hidden, the manual position is dropped, "GPS" is
        // committed as the position and the saved message appears.
        if (isChecked) {
            settings.findViewById(R.id.mapManualPosition).setVisibility(View.GONE);
            settings.findViewById(R.id.transparent_image).setVisibility(View.GONE);
            settings.findViewById(R.id.mapLabel).setVisibility(View.GONE);
            settings.manualPosition = null;
            final SharedPreferences.Editor editor = SettingsStore.getInstance().editor;
            editor.putString("position", "GPS");
            editor.commit();
            settings.showSavedSnackbar();
        } else {
            settings.showManualPosition(null);
            settings.findViewById(R.id.mapManualPosition).setVisibility(View.VISIBLE);
            settings.findViewById(R.id.transparent_image).setVisibility(View.VISIBLE);
            settings.findViewById(R.id.mapLabel).setVisibility(View.VISIBLE);
        }
    }

}
