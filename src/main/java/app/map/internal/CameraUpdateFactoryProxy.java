/*
 * Client side of the remote camera-update factory. Each method packs its arguments into a request
 * parcel, sends one numbered transaction, reads a single binder from the reply and returns it
 * wrapped as an IObjectWrapper. The returned handles are opaque; MapLoadedStub passes one such
 * handle to moveCamera.
 */
package app.map.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import binderproxy.BinderProxyBase;
import fusedlocation.ParcelHelper;
import com.google.android.gms.dynamic.IObjectWrapper;

public final class CameraUpdateFactoryProxy extends BinderProxyBase implements CameraUpdateFactoryDelegate {

    public CameraUpdateFactoryProxy(IBinder binder) {
        super(binder, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate", 2);
    }

    @Override
    public final IObjectWrapper newCameraPosition() throws RemoteException {
        Parcel reply = transactAndReadReply(obtainData(), 2);
        IObjectWrapper update = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        // The reply is recycled only after its binder has been read, and the IBinder object stays
        // usable after the parcel goes back to the pool.
        reply.recycle();
        return update;
    }

    @Override
    public final IObjectWrapper newLatLng(LatLng latLng) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, latLng);
        Parcel reply = transactAndReadReply(data, 8);
        IObjectWrapper update = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return update;
    }

    @Override
    public final IObjectWrapper newLatLngBounds(LatLngBounds latLngBounds) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, latLngBounds);
        // Argument order matters, because the parcel is read back in sequence: the bounds come
        // first, then the int.
        data.writeInt(70);
        Parcel reply = transactAndReadReply(data, 10);
        IObjectWrapper update = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return update;
    }

    @Override
    public final IObjectWrapper zoomIn() throws RemoteException {
        Parcel data = obtainData();
        data.writeFloat(7);
        Parcel reply = transactAndReadReply(data, 4);
        IObjectWrapper update = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return update;
    }
}
