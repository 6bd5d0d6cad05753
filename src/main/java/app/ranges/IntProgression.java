/*
 * Models an arithmetic sequence of ints running from first toward a requested end by a fixed
 * non-zero step, and stores as last the final value the sequence actually reaches. The constructor
 * validates the step and aligns the end. iterator then hands first, last and step to
 * IntProgressionIterator, which relies on last being exactly reachable from first.
 */
package app.ranges;

import java.util.Iterator;

public class IntProgression implements Iterable<Integer> {

    public final int first;
    public final int last;
    public final int step;

    public IntProgression(int start, int end, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        // The descending branch computes -step, and negating Integer.MIN_VALUE overflows back to
        // itself.
        if (step == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
        }
        this.first = start;
        // Move the end onto the last value the progression actually reaches
        if (step > 0) {
            // When start is not below end, the end is left as given: equal bounds give one
            // element, and start above end gives an empty progression.
            if (start < end) {
                // Both remainders are moved into [0, step) because Java's % keeps the sign of the
                // dividend.
                int endMod = end % step;
                if (endMod < 0) {
                    endMod += step;
                }
                int startMod = start % step;
                if (startMod < 0) {
                    startMod += step;
                }
                // Example: start 1, end 9, step 3 gives endMod 0 and startMod 1, so difference is
                // -1, normalized to 2; last becomes 7 and the values are 1, 4, 7.
                int difference = (endMod - startMod) % step;
                end -= difference < 0 ? difference + step : difference;
            }
        } else {
            if (step >= 0) {
                throw new IllegalArgumentException("Step is zero.");
            }
            if (start > end) {
                // This mirrors the ascending case using the step's magnitude, and it raises end
                // instead of lowering it. Example: start 10, end 1, step -4 gives startMod 2,
                // endMod 1 and difference 1, so last is 2 and the values are 10, 6, 2.
                int negatedStep = -step;
                int startMod = start % negatedStep;
                if (startMod < 0) {
                    startMod += negatedStep;
                }
                int endMod = end % negatedStep;
                if (endMod < 0) {
                    endMod += negatedStep;
                }
                int difference = (startMod - endMod) % negatedStep;
                end += difference < 0 ? difference + negatedStep : difference;
            }
        }
        this.last = end;
        this.step = step;
    }

    /**
     * Each call builds a fresh iterator, so the progression can be traversed any number of times.
     */
    @Override
    public final Iterator iterator() {
        return new IntProgressionIterator(this.first, this.last, this.step);
    }
}
