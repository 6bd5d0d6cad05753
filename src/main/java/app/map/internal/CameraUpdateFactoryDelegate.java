package app.map.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import v2.IObjectWrapper;

/**
 * Binder interface whose methods each return a wrapped camera update that is later passed to a map
 * delegate's moveCamera.
 */
public interface CameraUpdateFactoryDelegate extends IInterface {

    IObjectWrapper newCameraPosition() throws RemoteException;

    IObjectWrapper newLatLng(LatLng latLng) throws RemoteException;

    IObjectWrapper newLatLngBounds(LatLngBounds latLngBounds) throws RemoteException;

    IObjectWrapper zoomIn() throws RemoteException;
}
