package app.map.internal;

import android.os.IInterface;
import android.os.RemoteException;

import gmap.CameraMoveCallback;
import gmap.InfoWindowClickCallback;
import gmap.MapClickCallback;
import gmap.MapLoadedCallback;
import gmap.SnapshotCallback;
import mapmodel.MarkerSpec;
import mapsipc.MarkerDelegate;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import javax.annotation.Nullable;

/**
 * Binder interface for a map instance; the callback setters accept null.
 */
public interface GoogleMapDelegate extends IInterface {

    MarkerDelegate addMarker(MarkerSpec markerSpec) throws RemoteException;

    void clear() throws RemoteException;

    void moveCamera(IObjectWrapper update) throws RemoteException;

    /** Sends transaction 5, which the renderer answers as animateCamera. */
    void setLocationSource(IObjectWrapper update);

    /** Sends transaction 33, which the renderer answers as setInfoWindowAdapter: the callback is the info-window-adapter binder. */
    void setOnCameraMoveListener(@Nullable CameraMoveCallback callback);

    void setOnInfoWindowClickListener(@Nullable InfoWindowClickCallback callback) throws RemoteException;

    void setOnMapClickListener(@Nullable MapClickCallback callback) throws RemoteException;

    void setOnMapLoadedCallback(@Nullable MapLoadedCallback callback) throws RemoteException;

    /** Sends transaction 22 with true, which the renderer answers as setMyLocationEnabled(true). */
    void setTrafficEnabled() throws RemoteException;

    /**
     * The bitmap wrapper may be null.
     */
    void snapshot(SnapshotCallback callback, @Nullable ObjectWrapper bitmap) throws RemoteException;
}
