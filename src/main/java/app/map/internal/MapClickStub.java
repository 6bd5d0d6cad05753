/*
 * Handles a tap on the settings map as a manual position choice. It reads the tapped LatLng and
 * stores it on the Settings activity, clears the map and adds one marker titled with the formatted
 * coordinates, and moves the camera there. It then saves the position to shared preferences and
 * shows a snackbar. Any code other than 1 returns false.
 */
package app.map.internal;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import app.callbacks.MultiCallback;
import camera.CameraUpdates;
import com.solbenia.R;
import com.solbenia.activity.Settings;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.gms.maps.model.LatLng;

import gmap.MapClickCallback;
import gmap.MapController;
import mapmodel.MarkerSpec;
import binderstub.BinderStubBase;
import fusedlocation.ParcelHelper;
import app.storage.SettingsStore;
import com.solbenia.util.EarthquakeUtils;

public abstract class MapClickStub extends BinderStubBase {

    public MapClickStub() {
        super("com.google.android.gms.maps.internal.IOnMapClickListener", 0);
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        if (code == 1) {
            Parcelable.Creator<LatLng> creator = LatLng.CREATOR;
            int initFlag = ParcelHelper.initFlag;
            // An int presence flag comes before the LatLng; a flag of 0 means no value was sent,
            // and latLng is then null.
            LatLng latLng = parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
            ParcelHelper.enforceNoDataAvail(parcel);

            Settings settings = (Settings) ((MultiCallback) ((MapClickCallback) this).listener).payload;
            int RC_HANDLE_CONTACTS_ACCESS_FINE = Settings.RC_HANDLE_CONTACTS_ACCESS_FINE;

            MarkerSpec marker = new MarkerSpec();

            // manualPosition is set first because both the title and the saved string below read
            // the coordinates back from it.
            settings.manualPosition = latLng;

            marker.position(latLng);
            double latitude = settings.manualPosition.latitude;
            double longitude = settings.manualPosition.longitude;

            String title = settings.getResources().getString(R.string.latitude) + ": " + EarthquakeUtils.formatCoordinate(latitude) + ", " + settings.getResources().getString(R.string.longitude) + ": " + EarthquakeUtils.formatCoordinate(longitude);
            marker.title = title;
            String snippet = "Manual position";
            marker.snippet = snippet;

            MapController controller = settings.map;
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                // clear is sent before moveCamera and addMarker, so the new marker is added after
                // the clear.
                controller.delegate.clear();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }

            settings.map.moveCamera(CameraUpdates.newLatLng(latLng));
            settings.map.addMarker(marker);

            if (settings.manualPosition != null) {
                // The stored value is the two raw doubles joined by a comma, unlike the formatted
                // marker title; a tap at 45.5, -73.6 stores "45.5,-73.6".
                title = settings.manualPosition.latitude + "," + settings.manualPosition.longitude;
                SharedPreferences.Editor edit = SettingsStore.getInstance().editor;
                edit.putString("position", title);
                // commit writes synchronously, so the value is stored before the snackbar is
                // shown.
                edit.commit();

                settings.showSavedSnackbar();
            }

            reply.writeNoException();
            return true;
        } else {
            return false;
        }
    }
}
