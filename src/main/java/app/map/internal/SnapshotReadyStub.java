/*
 * Receives a finished map snapshot from the renderer and passes the Bitmap to the
 * SnapshotCallback's listener. Two transaction codes carry the same result in different forms, and
 * both end in the same onSnapshotReady call.
 */
package app.map.internal;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import gmap.SnapshotCallback;
import binderstub.BinderStubBase;
import fusedlocation.ParcelHelper;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

public abstract class SnapshotReadyStub extends BinderStubBase {

    public SnapshotReadyStub() {
        super("com.google.android.gms.maps.internal.ISnapshotReadyCallback", 0);
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        Bitmap bitmap;
        boolean handled;

        if (code == 1) {
            Parcelable.Creator<Bitmap> creator = Bitmap.CREATOR;
            int initFlag = ParcelHelper.initFlag;
            // Code 1 sends the Bitmap inline after an int flag; a flag of 0 yields a null
            // snapshot, which is still delivered.
            Bitmap snapshot = parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
            ParcelHelper.enforceNoDataAvail(parcel);
            ((SnapshotCallback) this).listener.onSnapshotReady(snapshot);
            reply.writeNoException();
            handled = true;
        } else if (code == 2) {
            IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
            ParcelHelper.enforceNoDataAvail(parcel);
            SnapshotCallback callback = (SnapshotCallback) this;
            // Code 2 sends the Bitmap as a wrapped object reference instead, which is unwrapped
            // and cast.
            bitmap = (Bitmap) ObjectWrapper.unwrap(wrapper);
            callback.listener.onSnapshotReady(bitmap);
            reply.writeNoException();
            handled = true;
        } else {
            handled = false;
        }

        return handled;
    }
}
