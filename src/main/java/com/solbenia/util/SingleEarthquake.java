/*
 * A compound row view that inflates the single_earthquake layout into itself and keeps references
 * to its four text views. Callers fill the row through the setters for magnitude, location, date
 * and distance text, and through setSquareColor for the magnitude background.
 */
package com.solbenia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbenia.R;

import androidx.core.content.ContextCompat;

/**
 * Represents an earthquake.
 */
public class SingleEarthquake extends LinearLayout {


    public final Context context;
    public TextView magnitudeText;
    public TextView locationText;
    public TextView dataText;
    public TextView distanceText;

    /**
     * color is a colour resource id resolved through ContextCompat, not an ARGB value.
     */
    public void setSquareColor(int color) {
        this.magnitudeText.setBackgroundColor(ContextCompat.getColor(context, color));
    }

    public void setTextData(String data) {
        this.dataText.setText(data);
    }

    public void setTextDistance(String distance) {
        this.distanceText.setText(distance);
    }

    public void setTextLocation(String location) {
        this.locationText.setText(location);
    }

    public void setTextMagnitude(String magnitude) {
        this.magnitudeText.setText(magnitude);
    }

    /**
     * The two-argument constructor is the one used when the view is declared in an XML layout.
     */
    public SingleEarthquake(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true the inflated children belong to this LinearLayout, so the
        // findViewById calls below must come after this line to find them.
        inflater.inflate(R.layout.single_earthquake, this, true);
        this.magnitudeText = findViewById(R.id.textMagnitude);
        this.locationText = findViewById(R.id.location);
        this.dataText = findViewById(R.id.data);
        this.distanceText = findViewById(R.id.distance);
    }
}
