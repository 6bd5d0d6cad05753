package app.map.internal;

import android.os.Parcel;
import android.os.RemoteException;

import callbacks.PairCallback;
import camera.CameraUpdates;
import com.solbenia.activity.Map;
import com.google.android.gms.internal.firebase_auth_api.u7_2;
import com.google.android.gms.maps.model.LatLngBounds;

import gmap.MapController;
import gmap.MapLoadedCallback;
import mapsipc.BinderStub;
import util.Checks;
import v2.IObjectWrapper;

/**
 * Binder endpoint fired once the map has loaded; it fits the camera to the bounds held by the
 * PairCallback listener.
 */
public abstract class MapLoadedStub extends BinderStub {

    public MapLoadedStub() {
        super("com.google.android.gms.maps.internal.IOnMapLoadedCallback", 0);
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {

        if (code == 1) {

            MapLoadedCallback callback = (MapLoadedCallback) this;
            PairCallback pair = (PairCallback) callback.listener;
            Map map = (Map) pair.ownerRef;
            LatLngBounds latLngBounds = (LatLngBounds) pair.extra;
            MapController controller = map.googleMap;

            // The bounds must be set on the listener before this callback fires.
            Checks.requireNonNull(latLngBounds, "bounds must not be null");
            IObjectWrapper update = null;
            try {
                CameraUpdateFactoryDelegate factory = CameraUpdates.delegate;
                // Fails if the camera update factory delegate has not been initialized yet.
                Checks.requireNonNull(factory, "CameraUpdateFactory is not initialized");
                // Builds an update that fits the bounds; the proxy adds the padding.
                update = factory.newLatLngBounds(latLngBounds);
                Checks.checkNotNull(update);
            } catch (RemoteException e) {
                throw new u7_2(e);
            }

            try {
                if (false) {
                    throw (RemoteException) null;
                }
                // RemoteException is rethrown unchecked in both steps, so a failed load leaves the
                // camera unmoved.
                controller.delegate.moveCamera(update);
            } catch (RemoteException e2) {
                throw new u7_2(e2);
            }

            reply.writeNoException();
            return true;
        } else {
            return false;
        }
    }
}
