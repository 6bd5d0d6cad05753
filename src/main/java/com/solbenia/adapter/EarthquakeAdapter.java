package com.solbenia.adapter;

import android.location.Location;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solbenia.util.SingleEarthquake;

import java.util.ArrayList;

import app.callbacks.ActionClickListener;
import app.model.Earthquake;
import com.solbenia.util.EarthquakeUtils;

/**
 * The Home list: one SingleEarthquake row per quake (magnitude square coloured by band, place,
 * date, distance); tapping a row opens the quake's Detail.
 */
public final class EarthquakeAdapter extends RecyclerView.Adapter<EarthquakeAdapter.RowHolder> {

    /** Shared with the caller, which filters and sorts it before notifying this adapter. */
    public final ArrayList<Earthquake> earthquakes;

    public EarthquakeAdapter(ArrayList<Earthquake> earthquakes) {
        this.earthquakes = earthquakes;
    }

    public static final class RowHolder extends RecyclerView.ViewHolder {
        public final SingleEarthquake row;

        public RowHolder(SingleEarthquake row) {
            super(row);
            this.row = row;
        }
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are built in code rather than inflated, so there are no XML attributes to pass.
        SingleEarthquake row = new SingleEarthquake(parent.getContext(), null);
        // Each row fills the list's width and takes only the height its content needs.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowHolder(row);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        Earthquake earthquake = earthquakes.get(position);
        SingleEarthquake row = holder.row;
        row.setSquareColor(EarthquakeUtils.getMagnitudeColor(earthquake.magnitude));
        row.setTextMagnitude(EarthquakeUtils.formatMagnitude(earthquake.magnitude));
        // A missing or empty location falls back to the title.
        String place = earthquake.location != null && !earthquake.location.isEmpty() ? earthquake.location : earthquake.title;
        row.setTextLocation(EarthquakeUtils.formatTitle(place));
        row.setTextData(EarthquakeUtils.formatDate(earthquake.date));
        // The distance is only known when the user's position is.
        Location user = EarthquakeUtils.getUserLocation();
        // distance holds whole kilometres and is shown rounded in the user's unit.
        row.setTextDistance(user != null ? EarthquakeUtils.formatDistance(earthquake.distance, false) : "");
        // A fresh listener on every bind makes a recycled row open the quake it now shows, not an
        // earlier one.
        row.setOnClickListener(new ActionClickListener(1, earthquake));
    }

    @Override
    public int getItemCount() {
        return earthquakes.size();
    }
}
