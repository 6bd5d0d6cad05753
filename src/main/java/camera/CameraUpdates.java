package camera;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import app.map.internal.CameraUpdateFactoryDelegate;

/**
 * Camera updates made by the renderer's factory delegate, which the map fragment sets when it reaches the
 * renderer.
 */
public final class CameraUpdates {

    /**
     * Null until the map fragment sets it. Until then newLatLng fails with "CameraUpdateFactory is
     * not initialized".
     */
    public static CameraUpdateFactoryDelegate delegate;

    private CameraUpdates() {
    }

    public static IObjectWrapper newLatLng(LatLng latLng) {
        try {
            return Preconditions.checkNotNull(delegate, "CameraUpdateFactory is not initialized").newLatLng(latLng);
        } catch (RemoteException e) {
            // Rethrown as the unchecked RuntimeRemoteException, so callers need no try.
            throw new RuntimeRemoteException(e);
        }
    }
}
