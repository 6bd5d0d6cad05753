/*
 * Binder interface of the remote location manager service. It covers requesting and removing
 * location updates, flushing, checking location settings, and reading the last location and
 * location availability. Results arrive through callback binders, either passed as arguments or
 * held inside the request; getLastLocation alone returns its value directly.
 */
package fusedlocation;

import android.location.Location;
import android.os.IInterface;

import com.google.android.gms.location.LastLocationRequest;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;


public interface GoogleLocationManagerService extends IInterface
{

    void requestLocationUpdates(RequestHolder request, LocationRequest locationRequest, RequestResultCallback callback);

    @Deprecated
    void flushLocations(FlushRequest request);

    void removeLocationUpdates(RequestHolder request, RequestResultCallback callback);

    void checkLocationSettings(LocationSettingsRequest request, SettingsCallbackImpl callback);

    @Deprecated
    Location getLastLocation();

    @Deprecated
    void requestLocationAvailability(LastLocationRequest request, LocationStatusCallbackImpl callback);

}
