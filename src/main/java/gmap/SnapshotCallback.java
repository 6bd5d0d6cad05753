package gmap;

import app.map.internal.SnapshotReadyStub;

/**
 * The snapshot binder handed to the renderer; it carries the app's listener.
 */
public final class SnapshotCallback extends SnapshotReadyStub {

    /**
     * Set once. The binder keeps this listener.
     */
    public final MapController.SnapshotReadyCallback listener;

    public SnapshotCallback(MapController.SnapshotReadyCallback listener) {
        this.listener = listener;
    }
}
