/*
 * Turns the renderer's map-ready call into a MapController and hands it to the registered
 * listener's onMapReady.
 */
package app.map.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import gmap.MapController;
import gmap.MapReadyCallback;
import binderstub.BinderStubBase;
import fusedlocation.ParcelHelper;

public abstract class MapReadyStub extends BinderStubBase {
    public MapReadyStub() {
        super("com.google.android.gms.maps.internal.IOnMapReadyCallback", 0);
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code == 1) {

            IBinder binder = data.readStrongBinder();
            GoogleMapDelegate delegate;
            if (binder == null) {
                // A null binder gives a null delegate, which is still wrapped in a MapController
                // and passed on.
                delegate = null;
            } else {
                // When the binder lives in this process, queryLocalInterface returns the real
                // object and calls skip the proxy; otherwise a GoogleMapProxy sends each call
                // across the binder.
                IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
                if (localInterface instanceof GoogleMapDelegate) {
                    delegate = (GoogleMapDelegate) localInterface;
                } else {
                    delegate = new GoogleMapProxy(binder);
                }
            }

            ParcelHelper.enforceNoDataAvail(data);

            MapReadyCallback callback = (MapReadyCallback) this;

            MapController map = new MapController(delegate);
            callback.listener.onMapReady(map);

            reply.writeNoException();
            return true;
        } else {
            return false;
        }
    }
}
