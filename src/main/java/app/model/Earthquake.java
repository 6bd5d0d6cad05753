package app.model;

import java.io.Serializable;

/**
 * One earthquake as stored under /sources/all_sources. Passed to Detail as an intent extra.
 */
public class Earthquake implements Serializable {
    /**
     * Fixed, so intent extras serialized from this class stay readable as long as it stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    public String title;
    public String location;
    /** One of the agency label strings (EarthquakeReport, USGS, EMSC, INGV). */
    public String agency;
    public String magnitude;
    public String latitude;
    public String longitude;
    /** Depth in kilometres. */
    public String depth;
    /** Origin time, epoch milliseconds. */
    public long date;
    public String link;
    /** Distance from the user in kilometres; written while the list is filtered. */
    public int distance;

    /**
     * The no-argument constructor and public fields let the database map snapshots into this
     * class.
     */
    public Earthquake() {
    }
}
