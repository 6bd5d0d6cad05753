package app.callbacks;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solbenia.R;
import com.solbenia.activity.Detail;

import gmap.MapController;
import mapmodel.MapMarker;
import com.solbenia.util.EarthquakeUtils;

/**
 * Info window adapter for the marker of the detail map.
 */
public final class MarkerInfoAdapter implements MapController.InfoViewProvider {
    public final Detail detail;
    public final Context context;

    /**
     * Instantiate the marker info adapter.
     *
     * @param detail The details activity from which the adapter will be created.
     * @param context The shared application context.
     */
    public MarkerInfoAdapter(Detail detail, Context context) {
        this.detail = detail;
        this.context = context;
    }

    /**
     * Builds the info window view showing the location and magnitude of the earthquake.
     *
     * @param marker The marker for which an info window is rendering.
     * @return The view to use for the info window.
     */
    @Override
    public View getInfoView(MapMarker marker) {
        // The info window is half the screen width in pixels, e.g. 1080 wide gives 540.
        int width = detail.getResources().getDisplayMetrics().widthPixels;

        // Inflated with no parent, so layout params are set by hand on the next line.
        View markerView = detail.getLayoutInflater().inflate(R.layout.maps_layout_detail, null);
        markerView.setLayoutParams(new ViewGroup.LayoutParams(width / 2, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView locationText = markerView.findViewById(R.id.markerLocation);
        // The location is passed through EarthquakeUtils.formatTitle before display.
        locationText.setText(EarthquakeUtils.formatTitle(detail.earthquake.location));
        locationText.setTextColor(ContextCompat.getColor(context, R.color.detail_title_color));
        locationText.setTypeface(null, Typeface.BOLD);

        TextView magnitude = markerView.findViewById(R.id.markerMagnitude);
        // The magnitude is appended unformatted, and the label text is not taken from resources.
        String magnitudeString = "Magnitude: " + detail.earthquake.magnitude;
        magnitude.setText(magnitudeString);
        magnitude.setTextColor(Color.DKGRAY);

        return markerView;
    }

    @Override
    public void reset() {}
}
