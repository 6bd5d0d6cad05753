package fusedlocation;

import android.location.Location;
import android.os.IInterface;

import com.google.android.gms.location.LocationRequest;

import locationapi.LocationQuery;
import locationapi.SettingsRequest;

/**
 * Location service operations; only getLastLocation returns a value directly.
 */
public interface GoogleLocationManagerService extends IInterface
{

    void requestLocationUpdates(RequestHolder request, LocationRequest locationRequest, RequestResultCallback callback);

    @Deprecated
    void flushLocations(FlushRequest request);

    void removeLocationUpdates(RequestHolder request, RequestResultCallback callback);

    void checkLocationSettings(SettingsRequest request, SettingsCallbackImpl callback);

    @Deprecated
    Location getLastLocation();

    @Deprecated
    void requestLocationAvailability(LocationQuery request, LocationStatusCallbackImpl callback);

}
