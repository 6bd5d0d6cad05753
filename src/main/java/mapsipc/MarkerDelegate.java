/*
 * Declares the marker calls the app makes on the renderer. Each method is declared to throw
 * RemoteException, because a call across processes can fail.
 */
package mapsipc;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

/**
 * The renderer's side of a marker.
 */
public interface MarkerDelegate extends IInterface {

    String DESCRIPTOR = "com.google.android.gms.maps.model.internal.IMarkerDelegate";

    LatLng getPosition() throws RemoteException;

    String getTitle() throws RemoteException;

    String getSnippet() throws RemoteException;

    void showInfoWindow() throws RemoteException;
}
