/*
 * Handles the renderer's info-window click by opening a detail screen for the earthquake whose
 * formatted title matches the clicked marker's title. Only code 1 is handled: it reads the marker
 * binder, checks that the parcel is fully consumed, then searches the shared
 * BaseActivity.pendingItems list in order and stops at the first match.
 */
package app.map.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.RemoteException;

import app.callbacks.BaseActivity;
import callbacks.HostCallback;
import com.solbenia.activity.Detail;
import com.solbenia.activity.Map;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import gmap.InfoWindowClickCallback;
import binderstub.BinderStubBase;
import mapsipc.MarkerDelegate;
import mapsipc.MarkerDelegateStub;
import fusedlocation.ParcelHelper;
import app.model.Earthquake;
import com.google.android.gms.common.internal.Preconditions;

import java.util.Iterator;

import com.solbenia.util.EarthquakeUtils;

public abstract class InfoWindowClickStub extends BinderStubBase {

    public InfoWindowClickStub() {
        super("com.google.android.gms.maps.internal.IOnInfoWindowClickListener", 0);
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {

        if (code == 1) {
            MarkerDelegate marker = MarkerDelegateStub.asInterface(parcel.readStrongBinder());
            ParcelHelper.enforceNoDataAvail(parcel);
            InfoWindowClickCallback callback = (InfoWindowClickCallback) this;
            // A null marker binder throws NullPointerException here, before any search takes
            // place.
            Preconditions.checkNotNull(marker);
            HostCallback hostCallback = (HostCallback) callback.listener;
            Earthquake earthquake = null;
            Context context = (Map) hostCallback.host;
            int def_val = Map.DEFAULT_VALUE;
            Iterator<Earthquake> iterator = BaseActivity.pendingItems.iterator();
            boolean found = false;
            while (iterator.hasNext() && !found) {
                earthquake = iterator.next();
                String title = EarthquakeUtils.formatTitle(earthquake.title);
                String markerTitle;
                try {
                    // Each loop step makes a binder call for the title, and a RemoteException
                    // becomes the unchecked RuntimeRemoteException because dispatchTransaction
                    // declares no checked exceptions.
                    markerTitle = marker.getTitle();
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
                if (title.equals(markerTitle)) {
                    found = true;
                }
            }

            // The found flag is needed as well as the null check because, after a failed search,
            // earthquake still holds the last item tried; with no match or an empty list, nothing
            // is started.
            if (earthquake != null && found) {
                Intent intent = new Intent(context, Detail.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("earthquake", earthquake);
                context.startActivity(intent);
            }

            reply.writeNoException();
            return true;
        } else {
            return false;
        }
    }
}
