/*
 * Orders quakes strongest first by their magnitude text.
 */
package com.solbenia.sort;

import java.util.Comparator;

import app.model.Earthquake;

/** Strongest quake first. */
public final class MagnitudeComparator implements Comparator<Earthquake> {
    @Override
    public int compare(Earthquake first, Earthquake second) {
        // Both texts are parsed on every compare, and text that is not a number throws
        // NumberFormatException.
        return Double.compare(Double.parseDouble(second.magnitude), Double.parseDouble(first.magnitude));
    }
}
