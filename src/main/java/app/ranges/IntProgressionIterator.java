package app.ranges;

import java.util.NoSuchElementException;

import t7.f_2;

public final class IntProgressionIterator extends f_2 {

    public final int step;
    public final int finalElement;
    public boolean hasNext;
    public int next;

    /**
     * An empty progression starts with hasNext false, and next is set to last so that no value of
     * first leaks out.
     */
    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.finalElement = last;
        boolean z = true;
        if (step > 0 ? first > last : first < last) {
            z = false;
        }
        this.hasNext = z;
        this.next = z ? first : last;
    }

    @Override
    public final boolean hasNext() {
        return this.hasNext;
    }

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
