package callbacks;

/**
 * The info-window click listener of the Map screen: it carries the activity that hosts the map;
 * the maps layer (InfoWindowClickStub) reads the host and opens the clicked quake's Detail.
 */
public final class HostCallback implements gmap.MapController.OnInfoWindowClickListener {

    public final int kind;
    public final Object host;

    /**
     * The listener holds a strong reference to host, so the activity stays reachable as long as
     * the listener is.
     */
    public HostCallback(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }
}
