/*
 * Carries one LocationResult to a listener. ListenerHolder calls deliver with its listener, which
 * is cast to LocationCallback and given the stored result. Failed deliveries are ignored.
 */
package fusedlocation;

import com.google.android.gms.location.LocationResult;

import apicore.ListenerHolder;
import com.google.android.gms.location.LocationCallback;

public final class LocationResultNotifier implements ListenerHolder.Notifier
{

    public final LocationResult locationResult;

    public LocationResultNotifier(LocationResult locationResult)
    {
        this.locationResult = locationResult;
    }

    @Override
    public final void deliver(Object o)
    {
        LocationCallback listener = (LocationCallback)o;
        listener.onLocationResult(this.locationResult);
    }

    @Override
    public final void onDeliveryFailed()
    {}

}
