package com.solbenia.sort;

import java.util.Comparator;

import app.model.Earthquake;

/** Nearest quake first, by the distance written while filtering. */
public final class DistanceComparator implements Comparator<Earthquake> {
    @Override
    public int compare(Earthquake first, Earthquake second) {
        // Ascending order. Integer.compare avoids the overflow that subtracting could cause.
        return Integer.compare(first.distance, second.distance);
    }
}
