package gmap;

import android.os.Parcel;
import android.view.View;

import com.google.android.gms.dynamic.ObjectWrapper;

import binderstub.BinderStubBase;
import fusedlocation.ParcelHelper;
import mapmodel.MapMarker;
import mapsipc.MarkerDelegate;
import mapsipc.MarkerDelegateStub;

/**
 * The info-window-adapter binder (what the map delegate's setOnCameraMoveListener sends as transaction 33).
 * Code 1 asks for a marker's whole info window, code 2 for its contents; the reply carries the wrapped view.
 */
public final class CameraMoveCallback extends BinderStubBase {

    public final MapController.InfoViewProvider listener;

    public CameraMoveCallback(MapController.InfoViewProvider listener) {
        super("com.google.android.gms.maps.internal.IInfoWindowAdapter", 0);
        this.listener = listener;
    }

    @Override
    public boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Any other code is left unhandled, and false reports that.
        if (code != 1 && code != 2) {
            return false;
        }
        MarkerDelegate marker = MarkerDelegateStub.asInterface(data.readStrongBinder());
        // Throws when the call carries more than the marker binder.
        ParcelHelper.enforceNoDataAvail(data);
        View view = null;
        if (code == 1) {
            view = listener.getInfoView(new MapMarker(marker));
        } else {
            // For code 2 the view stays null, so the reply holds a null binder.
            listener.reset();
        }
        // Both codes reply with the exception header first, then the wrapped view or a null
        // binder.
        reply.writeNoException();
        ParcelHelper.writeStrongBinder(reply, view == null ? null : ObjectWrapper.wrap(view));
        return true;
    }
}
