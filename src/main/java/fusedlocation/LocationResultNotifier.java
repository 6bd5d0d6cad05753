package fusedlocation;

import com.google.android.gms.location.LocationResult;

import apicore.ListenerHolder;
import locationapi.LocationUpdatesListener;

/**
 * Passes one location result to a LocationUpdatesListener.
 */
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
        LocationUpdatesListener listener = (LocationUpdatesListener)o;
        listener.onLocationResult(this.locationResult);
    }

    /**
     * Nothing to undo if delivery fails.
     */
    @Override
    public final void onDeliveryFailed()
    {}

}
