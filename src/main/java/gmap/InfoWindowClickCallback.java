package gmap;

import app.map.internal.InfoWindowClickStub;

/**
 * The info-window-click binder handed to the renderer; it carries the app's listener.
 */
public final class InfoWindowClickCallback extends InfoWindowClickStub {

    /**
     * Set once. The binder keeps the listener it was built with.
     */
    public final MapController.OnInfoWindowClickListener listener;

    public InfoWindowClickCallback(MapController.OnInfoWindowClickListener listener) {
        this.listener = listener;
    }
}
