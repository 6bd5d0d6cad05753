/*
 * Resolves marker binders to MarkerDelegate objects. asInterface uses the in-process object
 * registered under the descriptor when there is one, and otherwise falls back to a Proxy. Each
 * Proxy getter sends a request that carries no arguments, reads the reply, then recycles it.
 */
package mapsipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;

import binderproxy.BinderProxyBase;
import fusedlocation.ParcelHelper;

/**
 * Turns a marker binder into a {@link MarkerDelegate}: the renderer's own object when it lives in this process,
 * otherwise a proxy sending the marker transactions (4 position, 6 title, 8 snippet, 11 show info window).
 */
public final class MarkerDelegateStub {

    private MarkerDelegateStub() {
    }

    public static MarkerDelegate asInterface(IBinder binder) {
        // A null binder gives a null delegate rather than a proxy, so callers must handle null.
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(MarkerDelegate.DESCRIPTOR);
        return local instanceof MarkerDelegate ? (MarkerDelegate) local : new Proxy(binder);
    }

    private static final class Proxy extends BinderProxyBase implements MarkerDelegate {

        Proxy(IBinder binder) {
            super(binder, DESCRIPTOR, 0);
        }

        @Override
        public LatLng getPosition() {
            Parcel reply = transactAndReadReply(obtainData(), 4);
            // The reply carries a presence flag before the LatLng, so this returns null when the
            // renderer sent no position.
            LatLng position = ParcelHelper.createParcelable(reply, LatLng.CREATOR);
            // The reply is recycled only after the value has been read out of it.
            reply.recycle();
            return position;
        }

        @Override
        public String getTitle() {
            return readString(6);
        }

        @Override
        public String getSnippet() {
            return readString(8);
        }

        @Override
        public void showInfoWindow() {
            sendTransaction(obtainData(), 11);
        }

        private String readString(int code) {
            Parcel reply = transactAndReadReply(obtainData(), code);
            String value = reply.readString();
            reply.recycle();
            return value;
        }
    }
}
