/*
 * Walks a progression one value at a time. The constructor decides whether any element exists.
 * nextInt then returns the current value and advances by step until it has handed out
 * finalElement, and any call after that throws.
 */
package app.ranges;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {

    public final int step;
    public final int finalElement;
    /**
     * hasNext stays true until finalElement itself has been returned; next holds the value that
     * the following nextInt call will return.
     */
    public boolean hasNext;
    public int next;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.finalElement = last;
        boolean hasElements = true;
        // A positive step with first above last, or a negative step with first below last, yields
        // nothing. next is then set to last, so the first nextInt takes the finalElement branch
        // and throws.
        if (step > 0 ? first > last : first < last) {
            hasElements = false;
        }
        this.hasNext = hasElements;
        this.next = hasElements ? first : last;
    }

    @Override
    public final boolean hasNext() {
        return this.hasNext;
    }

    /**
     * Stopping on equality with finalElement instead of a comparison means step is never added
     * past the end, so nothing overflows near the int limits; this depends on last being aligned
     * to the step. Example: first 1, last 7, step 3 returns 1, 4, 7 and then throws.
     */
    @Override
    public final int nextInt() {
        int value = this.next;
        if (value != this.finalElement) {
            this.next = this.step + value;
        } else if (this.hasNext) {
            this.hasNext = false;
        } else {
            throw new NoSuchElementException();
        }
        return value;
    }
}
