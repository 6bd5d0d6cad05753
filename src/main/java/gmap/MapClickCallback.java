package gmap;

import app.map.internal.MapClickStub;

/**
 * The map-click binder handed to the renderer; it carries the app's listener.
 */
public final class MapClickCallback extends MapClickStub {

    /**
     * Set once. The binder keeps this listener.
     */
    public final MapController.OnMapClickListener listener;

    public MapClickCallback(MapController.OnMapClickListener listener) {
        this.listener = listener;
    }
}
