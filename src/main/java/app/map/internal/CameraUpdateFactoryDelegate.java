package app.map.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Binder interface whose methods each return a wrapped camera update that is later passed to a map
 * delegate's moveCamera.
 */
public interface CameraUpdateFactoryDelegate extends IInterface {

    /** Transaction 2, which the renderer answers as zoomOut. */
    IObjectWrapper newCameraPosition() throws RemoteException;

    IObjectWrapper newLatLng(LatLng latLng) throws RemoteException;

    /** Transaction 10; the bounds are fitted with a padding of 70 pixels. */
    IObjectWrapper newLatLngBounds(LatLngBounds latLngBounds) throws RemoteException;

    /** Transaction 4 with 7, which the renderer answers as zoomTo(7). */
    IObjectWrapper zoomIn() throws RemoteException;
}
