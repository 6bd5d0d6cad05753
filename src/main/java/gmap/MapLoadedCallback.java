package gmap;

import app.map.internal.MapLoadedStub;

/**
 * The map-loaded binder handed to the renderer; it carries the app's listener.
 */
public final class MapLoadedCallback extends MapLoadedStub {

    /**
     * Set once. The binder keeps this listener.
     */
    public final MapController.Listener listener;

    public MapLoadedCallback(MapController.Listener listener) {
        this.listener = listener;
    }
}
