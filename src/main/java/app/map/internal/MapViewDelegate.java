/*
 * Binder interface for a remote map view whose methods match the host's lifecycle steps, so each
 * step is forwarded as the matching call.
 */
package app.map.internal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

import gmap.MapReadyCallback;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import javax.annotation.Nullable;

public interface MapViewDelegate extends IInterface {

    void getMapAsync(MapReadyCallback callback);

    IObjectWrapper onCreateView(ObjectWrapper inflaterWrapper, ObjectWrapper containerWrapper, Bundle bundle) throws RemoteException;

    void onCreate(Bundle bundle);

    void onInflate(ObjectWrapper activityWrapper, @Nullable GoogleMapOptions googleMapOptions, Bundle bundle);

    void onDestroy();

    void onDestroyView();

    void onLowMemory();

    void onPause();

    void onResume();

    /**
     * Only this method and onCreateView declare RemoteException; the other calls give their
     * callers no checked remote failure.
     */
    void onSaveInstanceState(Bundle bundle) throws RemoteException;

    void onStart();

    void onStop();
}
