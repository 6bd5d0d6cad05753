package gmap;

import android.graphics.Bitmap;
import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import app.map.internal.GoogleMapDelegate;
import mapmodel.MapMarker;
import mapmodel.MarkerSpec;
import mapsipc.MarkerDelegate;

/**
 * The map handed to a map-ready listener: a thin wrapper over the renderer's map delegate. Screens call the
 * delegate directly for the calls this class does not wrap.
 */
public final class MapController {

    /**
     * Public so screens can make the calls this class does not wrap.
     */
    public final GoogleMapDelegate delegate;

    public MapController(GoogleMapDelegate delegate) {
        this.delegate = delegate;
    }

    public MapMarker addMarker(MarkerSpec spec) {
        try {
            MarkerDelegate marker = delegate.addMarker(spec);
            // A null marker delegate returns null, not a MapMarker around null.
            return marker == null ? null : new MapMarker(marker);
        } catch (RemoteException e) {
            // Remote failures become unchecked, so callers need no RemoteException handling.
            throw new RuntimeRemoteException(e);
        }
    }

    /** Takes a camera update made by {@link camera.CameraUpdates} or the factory delegate. */
    public void moveCamera(IObjectWrapper update) {
        try {
            delegate.moveCamera(update);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public void animateCamera(IObjectWrapper update) {
        // The delegate's setLocationSource sends transaction 5, the renderer's animateCamera.
        delegate.setLocationSource(update);
    }

    public void setInfoWindowAdapter(InfoViewProvider provider) {
        // The delegate's setOnCameraMoveListener sends transaction 33, the renderer's setInfoWindowAdapter.
        delegate.setOnCameraMoveListener(provider == null ? null : new CameraMoveCallback(provider));
    }

    /** Builds the view of a marker's info window. */
    public interface InfoViewProvider {

        /**
         * Called for code 1. It may return null, which reaches the renderer as a null binder.
         */
        View getInfoView(MapMarker marker);

        /** Called when the renderer asks for the window's contents only; the app supplies none. */
        void reset();
    }

    /** Receives the bitmap of a map snapshot. */
    public interface SnapshotReadyCallback {

        void onSnapshotReady(Bitmap bitmap);
    }

    /** A map tap listener; its work is done by {@link app.map.internal.MapClickStub}. */
    public interface OnMapClickListener {
    }

    /** An info-window click listener; its work is done by {@link app.map.internal.InfoWindowClickStub}. */
    public interface OnInfoWindowClickListener {
    }

    /** A map-loaded listener; its work is done by {@link app.map.internal.MapLoadedStub}. */
    public interface Listener {
    }
}
