/*
 * Orders quakes newest first by their date value.
 */
package com.solbenia.sort;

import java.util.Comparator;

import app.model.Earthquake;

/** Newest quake first. */
public final class DateComparator implements Comparator<Earthquake> {
    @Override
    public int compare(Earthquake first, Earthquake second) {
        // The operands are swapped so larger dates come first, without the overflow that
        // subtraction could cause.
        return Long.compare(second.date, first.date);
    }
}
