/*
 * Handles the notification distance slider in Settings. Each progress change rewrites the label
 * beside the slider, saves the value at once and shows the saved message.
 */
package app.callbacks;

import android.text.Spanned;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solbenia.R;
import com.solbenia.activity.Settings;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import app.storage.SettingsStore;
import com.solbenia.util.EarthquakeUtils;

public final class DistanceSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final Settings settings;
    public final TextView distanceText;

    /**
     * The label view is looked up in the second Settings argument, while the first supplies the
     * strings, colours and snackbar.
     */
    public DistanceSeekListener(Settings settings, Settings settings2) {
        this.settings = settings;
        this.distanceText = settings2.findViewById(R.id.notificationDistanceProgress);
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        final Settings settings = this.settings;

        final String label = settings.getResources().getString(R.string.distance);
        final int resourceId = R.color.home_earthquake_location_text;
        final int color = ContextCompat.getColor(settings, resourceId);
        // The alpha byte is masked off so the colour fits an HTML hex code, e.g. 0xFF3366CC gives
        // "3366cc".
        final Spanned textMsg = HtmlCompat.fromHtml("<b>" + label + ": </b> <font color='#" + Integer.toHexString(color & 0xffffff) + "'>" + EarthquakeUtils.formatDistance(progress) + "</font>", 0);
        distanceText.setText(textMsg);

        // The last step of the bar turns the distance filter off.
        if (progress == 22) {
            SettingsStore.getInstance().setNotificationDistance("Disabled");
        } else {
            SettingsStore.getInstance().setNotificationDistance(Integer.toString(progress));
        }

        final int flags = Settings.FLAGS;

        settings.showSavedSnackbar();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
