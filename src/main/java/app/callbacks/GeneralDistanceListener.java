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

/**
 * Shows and stores the selected distance.
 */
public final class GeneralDistanceListener implements SeekBar.OnSeekBarChangeListener {
    public final Settings settings;
    public final TextView distanceLabel;

    /**
     * Instantiate the distance change callback handler.
     *
     * @param settings A reference to the settings activity.
     */
    public GeneralDistanceListener(Settings settings, Settings activity) {
        // settings and activity are separate parameters; the label is looked up in activity.
        this.settings = settings;

        // Looked up once, so the layout must already hold generalDistanceProgress when this
        // listener is built.
        distanceLabel = activity.findViewById(R.id.generalDistanceProgress);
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
        String distanceText = settings.getResources().getString(R.string.distance);

        // Only the RGB part of the color goes into the markup, e.g. 0xFF336699 prints 336699.
        int markedColor = ContextCompat.getColor(settings,R.color.home_earthquake_location_text) & 0X00FFFFFF;
        String extraInformation = "<b>" + distanceText + ": </b> <font color='#"
                + Integer.toHexString(markedColor) + "'>" + EarthquakeUtils.formatDistance(progress) + "</font>";

        Spanned distanceLabelString = HtmlCompat.fromHtml(extraInformation, HtmlCompat.FROM_HTML_MODE_LEGACY);

        distanceLabel.setText(distanceLabelString);

        // Progress 22 is stored as "Disabled". Other values are stored as decimal text, e.g. 5
        // becomes "5".
        if (progress == 22) {
            SettingsStore.getInstance().setDistance("Disabled");
        } else {
            SettingsStore.getInstance().setDistance(Integer.toString(progress));
        }

        // Runs on every progress change, user-made or not, since fromUser is ignored.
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
