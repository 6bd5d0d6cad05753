/*
 * An IntProgression with step 1 and both bounds inclusive. It adds value equality, a matching
 * hash, an emptiness test and a first..last text form.
 */
package app.ranges;

public final class IntRange extends IntProgression {

    static {
        new IntRange(1, 0);
    }

    public IntRange(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }

    @Override
    public final boolean equals(Object obj) {
        // All empty ranges are equal whatever their bounds, so 5..1 equals 3..0; otherwise both
        // first and last must match.
        if (obj instanceof IntRange) {
            if (!isEmpty() || !((IntRange) obj).isEmpty()) {
                IntRange intRange = (IntRange) obj;
                if (this.first != intRange.first || this.last != intRange.last) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Empty ranges share the hash -1, so ranges that are equal under equals hash alike. A
        // non-empty range hashes to 31 * first + last, so 1..10 gives 41.
        if (isEmpty()) {
            return -1;
        }
        return (this.first * 31) + this.last;
    }

    public final boolean isEmpty() {
        return this.first > this.last;
    }

    /**
     * Prints the stored bounds even when the range is empty, for example 1..0.
     */
    @Override
    public final String toString() {
        return this.first + ".." + this.last;
    }
}
