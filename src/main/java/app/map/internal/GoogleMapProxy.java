/*
 * Client side of the remote map object, where each method writes its arguments into a request
 * parcel and sends one numbered transaction to the renderer. Every method except addMarker uses
 * sendTransaction and reads no reply; addMarker uses transactAndReadReply and turns the returned
 * binder into a MarkerDelegate. Listener and callback objects travel as strong binders, so the
 * renderer can later call back into them.
 */
package app.map.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import gmap.CameraMoveCallback;
import gmap.InfoWindowClickCallback;
import gmap.MapClickCallback;
import gmap.MapLoadedCallback;
import gmap.SnapshotCallback;
import binderproxy.BinderProxyBase;
import mapmodel.MarkerSpec;
import mapsipc.MarkerDelegate;
import mapsipc.MarkerDelegateStub;
import fusedlocation.ParcelHelper;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

public final class GoogleMapProxy extends BinderProxyBase implements GoogleMapDelegate {

    public GoogleMapProxy(IBinder binder) {
        super(binder, "com.google.android.gms.maps.internal.IGoogleMapDelegate", 2);
    }

    @Override
    public final void setLocationSource(IObjectWrapper update) {
        Parcel data = obtainData();
        ParcelHelper.writeStrongBinder(data, update);
        sendTransaction(data, 5);
    }

    @Override
    public final void setTrafficEnabled() {
        Parcel data = obtainData();
        int initFlag = ParcelHelper.initFlag;
        // The boolean is written as an int, with 1 for true; this method always sends true and has
        // no way to send false.
        data.writeInt(1);
        sendTransaction(data, 22);
    }

    @Override
    public final void setOnCameraMoveListener(CameraMoveCallback callback) {
        Parcel data = obtainData();
        ParcelHelper.writeStrongBinder(data, callback);
        sendTransaction(data, 33);
    }

    @Override
    public final void clear() {
        // Code 14 carries no arguments of its own.
        sendTransaction(obtainData(), 14);
    }

    @Override
    public final void snapshot(SnapshotCallback callback, ObjectWrapper bitmap) {
        Parcel data = obtainData();
        // The callback binder is written before the bitmap wrapper, and the receiver reads them in
        // that order.
        ParcelHelper.writeStrongBinder(data, callback);
        ParcelHelper.writeStrongBinder(data, bitmap);
        sendTransaction(data, 38);
    }

    @Override
    public final void setOnMapLoadedCallback(MapLoadedCallback callback) {
        Parcel data = obtainData();
        ParcelHelper.writeStrongBinder(data, callback);
        sendTransaction(data, 42);
    }

    @Override
    public final void moveCamera(IObjectWrapper update) {
        Parcel data = obtainData();
        ParcelHelper.writeStrongBinder(data, update);
        sendTransaction(data, 4);
    }

    @Override
    public final void setOnMapClickListener(MapClickCallback callback) {
        Parcel data = obtainData();
        ParcelHelper.writeStrongBinder(data, callback);
        sendTransaction(data, 28);
    }

    @Override
    public final void setOnInfoWindowClickListener(InfoWindowClickCallback callback) {
        Parcel data = obtainData();
        ParcelHelper.writeStrongBinder(data, callback);
        sendTransaction(data, 32);
    }

    @Override
    public final MarkerDelegate addMarker(MarkerSpec markerSpec) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, markerSpec);
        // This is the only transaction in this class that waits for a reply; the reply parcel is
        // recycled after the marker binder has been read from it.
        Parcel reply = transactAndReadReply(data, 11);
        MarkerDelegate marker = MarkerDelegateStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return marker;
    }
}
