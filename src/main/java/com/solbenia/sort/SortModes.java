package com.solbenia.sort;

/** Maps Home's sort modes (1 date, 2 magnitude, 3 distance) to the cases 0, 1, 2 of its switch. */
public final class SortModes {

    private SortModes() {
    }

    /** The case of a sort mode, or -1 for an unknown mode. */
    public static int ordinal(int sortMode) {
        // For example, mode 2 (magnitude) gives case 1, while 0 or 4 give -1.
        switch (sortMode) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            default:
                return -1;
        }
    }
}
