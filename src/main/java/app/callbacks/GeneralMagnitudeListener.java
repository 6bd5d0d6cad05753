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

/**
 * Shows and stores the selected minimum magnitude.
 */
public final class GeneralMagnitudeListener implements SeekBar.OnSeekBarChangeListener {

    public final Settings settings;
    public final TextView label;

    /**
     * Instantiate the magnitude listener instance.
     *
     * @param settings A reference to the Settings activity.
     */
    public GeneralMagnitudeListener(Settings settings, TextView label) {
        this.settings = settings;
        this.label = label;
    }

    /**
     * Notification that the progress level has changed. Clients can use the fromUser parameter to
     * distinguish user-initiated changes from those that occurred programmatically.
     *
     * @param seekBar The SeekBar whose progress has changed
     * @param progress The current progress level. This will be in the range 0..max where max was set
     *     by {@link ProgressBar#setMax(int)}. (The default value for max is 100.)
     * @param fromUser True if the progress change was initiated by the user.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        String magnitudeText = settings.getResources().getString(R.string.magnitude);

        // Alpha is masked off so only RGB is printed, e.g. 0xFF336699 becomes 336699.
        int markedColor = ContextCompat.getColor(settings,R.color.home_earthquake_location_text) & 0X00FFFFFF;
        String extraInformation = "<b>" + magnitudeText + ": </b> <font color='#"
                + Integer.toHexString(markedColor) + "'>" + EarthquakeUtils.formatMagnitude(progress) + "</font>";

        // The markup becomes a Spanned through HtmlCompat.fromHtml.
        Spanned text = HtmlCompat.fromHtml(extraInformation, HtmlCompat.FROM_HTML_MODE_LEGACY);

        // The label shows the value formatted by EarthquakeUtils.formatMagnitude, while the raw progress is stored.
        label.setText(text);
        SharedPreferences.Editor editor = SettingsStore.getInstance().editor;
        // fromUser is not checked, so programmatic progress changes also commit and show the
        // snackbar.
        editor.putInt("magnitude", progress);
        editor.commit();
        settings.showSavedSnackbar();
    }

    /**
     * Notification that the user has started a touch gesture. Clients may want to use this to disable
     * advancing the seekbar.
     *
     * @param seekBar The SeekBar in which the touch gesture began
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    /**
     * Notification that the user has finished a touch gesture. Clients may want to use this to
     * re-enable advancing the seekbar.
     *
     * @param seekBar The SeekBar in which the touch gesture began
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
