package gmap;

import app.map.internal.MapReadyStub;

/**
 * The map-ready binder handed to the renderer; it carries the app's listener.
 */
public final class MapReadyCallback extends MapReadyStub {

    /**
     * Set once. The binder keeps this listener.
     */
    public final OnMapReadyCallback listener;

    public MapReadyCallback(OnMapReadyCallback listener) {
        this.listener = listener;
    }
}
