/*
 * Stand-in for the Google Maps renderer (part of the maps stand-in, see MapRenderer): the in-process binder base of
 * its objects.
 */
package maprenderer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.RuntimeRemoteException;

import java.util.function.Consumer;

/**
 * A renderer object that is its own binder: queryLocalInterface with its descriptor returns the object itself, so
 * the app's layer calls it directly.
 */
abstract class LocalBinder extends Binder implements IInterface {

    LocalBinder(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * Sends one transaction into an app callback binder (interface token, then the arguments) and returns the reply
     * positioned after its exception header; the caller recycles it.
     */
    static Parcel call(IInterface target, int code, Consumer<Parcel> arguments) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            IBinder binder = target.asBinder();
            data.writeInterfaceToken(binder.getInterfaceDescriptor());
            arguments.accept(data);
            binder.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException e) {
            reply.recycle();
            throw new RuntimeRemoteException(e);
        } finally {
            data.recycle();
        }
    }
}
