package mapmodel;

import mapsipc.MarkerDelegate;

/**
 * A marker on the map; screens read its title, snippet and position through the renderer's delegate.
 */
public final class MapMarker {

    public final MarkerDelegate delegate;

    public MapMarker(MarkerDelegate delegate) {
        // The delegate may be a proxy. Each read through it is a binder call that may throw
        // RemoteException.
        this.delegate = delegate;
    }
}
