/*
 * Runs when the renderer reports that the map has loaded, and fits the camera to bounds stored
 * with the listener. The bounds are turned into a camera update through the shared
 * CameraUpdates.delegate factory, and that update is then sent with moveCamera on the Map
 * activity's controller. The factory must therefore be set up before this callback fires.
 */
package app.map.internal;

import android.os.Parcel;
import android.os.RemoteException;

import app.callbacks.EventLoader;
import camera.CameraUpdates;
import com.solbenia.activity.Map;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.gms.maps.model.LatLngBounds;

import gmap.MapController;
import gmap.MapLoadedCallback;
import binderstub.BinderStubBase;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.IObjectWrapper;

public abstract class MapLoadedStub extends BinderStubBase {

    public MapLoadedStub() {
        super("com.google.android.gms.maps.internal.IOnMapLoadedCallback", 0);
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {

        if (code == 1) {

            MapLoadedCallback callback = (MapLoadedCallback) this;
            EventLoader pair = (EventLoader) callback.listener;
            Map map = (Map) pair.ownerRef;
            LatLngBounds latLngBounds = (LatLngBounds) pair.extra;
            MapController controller = map.googleMap;

            // Null bounds, a missing factory or a null update each throw NullPointerException, and
            // in every case nothing is sent to the map.
            Preconditions.checkNotNull(latLngBounds, "bounds must not be null");
            IObjectWrapper update = null;
            try {
                CameraUpdateFactoryDelegate factory = CameraUpdates.delegate;
                Preconditions.checkNotNull(factory, "CameraUpdateFactory is not initialized");
                update = factory.newLatLngBounds(latLngBounds);
                Preconditions.checkNotNull(update);
            } catch (RemoteException e) {
                // Remote failures are rethrown unchecked because dispatchTransaction cannot throw
                // RemoteException.
                throw new RuntimeRemoteException(e);
            }

            try {
                if (false) {
                    throw (RemoteException) null;
                }
                controller.delegate.moveCamera(update);
            } catch (RemoteException e2) {
                throw new RuntimeRemoteException(e2);
            }

            reply.writeNoException();
            return true;
        } else {
            return false;
        }
    }
}
