package helpers;

import android.content.Context;
import android.graphics.Typeface;

/** The typeface of the magnitude square drawn into notifications. */
public final class Fonts {

    private static Typeface typeface;

    private Fonts() {
    }

    public static synchronized Typeface getTypeface(Context context) {
        // Created once and then shared. Synchronized so two first callers never build two
        // typefaces.
        if (typeface == null) {
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        }
        return typeface;
    }
}
