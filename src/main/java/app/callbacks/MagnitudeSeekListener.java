/*
 * Handles the notification magnitude slider in Settings, refreshing its label, saving the value
 * and showing the saved message on every change.
 */
package app.callbacks;

import android.content.SharedPreferences;
import android.text.Spanned;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solbenia.R;
import com.solbenia.activity.Settings;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import app.storage.SettingsStore;
import com.solbenia.util.EarthquakeUtils;

public final class MagnitudeSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final Settings settings;
    public final TextView magnitudeText;

    public MagnitudeSeekListener(Settings settings, TextView magnitudeText) {
        this.settings = settings;
        this.magnitudeText = magnitudeText;
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        final Settings settings = this.settings;
        final String label = settings.getResources().getString(R.string.magnitude);
        final int resourceId = R.color.home_earthquake_location_text;
        final int color = ContextCompat.getColor(settings, resourceId);
        // The colour loses its alpha byte to fit an HTML hex code, and formatMagnitude supplies
        // the number text.
        final Spanned textMsg = HtmlCompat.fromHtml("<b>" + label + ": </b> <font color='#" + Integer.toHexString(color & 0xffffff) + "'>" + EarthquakeUtils.formatMagnitude(progress) + "</font>", 0);
        magnitudeText.setText(textMsg);
        final SharedPreferences.Editor editor = SettingsStore.getInstance().editor;
        // The raw progress is stored as an int and committed synchronously on every step,
        // including changes not made by the user; unlike the distance slider, no value here means
        // disabled.
        editor.putInt("notificationMagnitude", progress);
        editor.commit();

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
