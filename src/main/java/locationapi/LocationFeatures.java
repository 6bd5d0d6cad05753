package locationapi;

import com.google.android.gms.common.Feature;

/** Features a location service may offer; updates and their removal with a callback are one feature. */
public final class LocationFeatures {

    public static final Feature LOCATION_UPDATES = new Feature("location_updates_with_callback", 1L);
    /**
     * The same object, so a feature check for either passes or fails for both.
     */
    public static final Feature UPDATES_REMOVAL = LOCATION_UPDATES;

    private LocationFeatures() {
    }
}
