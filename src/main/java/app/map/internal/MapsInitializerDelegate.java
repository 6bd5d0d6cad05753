/*
 * Binder entry point that hands out the other remote delegates (camera update factory, map view
 * and placeholder) and reports a version; only initializeContext and getMapDelegate declare no
 * RemoteException.
 */
package app.map.internal;

import android.os.IInterface;
import android.os.RemoteException;

import mapsipc.PlaceHolderDelegate;
import com.google.android.gms.dynamic.ObjectWrapper;

public interface MapsInitializerDelegate extends IInterface {

    CameraUpdateFactoryDelegate getCameraUpdateFactoryDelegate() throws RemoteException;

    MapViewDelegate getMapViewDelegate(ObjectWrapper wrapper) throws RemoteException;

    PlaceHolderDelegate getPlaceHolder() throws RemoteException;

    int getVersion() throws RemoteException;

    void initializeContext(ObjectWrapper context);

    void getMapDelegate(ObjectWrapper context, int version);
}
