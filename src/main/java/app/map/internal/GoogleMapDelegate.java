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
import v2.IObjectWrapper;
import v2.ObjectWrapper;

import javax.annotation.Nullable;

/**
 * Binder interface for a map instance; the callback setters accept null.
 */
public interface GoogleMapDelegate extends IInterface {

    MarkerDelegate addMarker(MarkerSpec markerSpec) throws RemoteException;

    void clear();

    void moveCamera(IObjectWrapper update);

    void setLocationSource(IObjectWrapper update);

    void setOnCameraMoveListener(@Nullable CameraMoveCallback callback);

    void setOnInfoWindowClickListener(@Nullable InfoWindowClickCallback callback);

    void setOnMapClickListener(@Nullable MapClickCallback callback);

    void setOnMapLoadedCallback(@Nullable MapLoadedCallback callback);

    void setTrafficEnabled();

    /**
     * The bitmap wrapper may be null.
     */
    void snapshot(SnapshotCallback callback, @Nullable ObjectWrapper bitmap);
}
