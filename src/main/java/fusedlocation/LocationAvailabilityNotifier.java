package fusedlocation;

import com.google.android.gms.location.LocationAvailability;

import apicore.ListenerHolder;
import locationapi.LocationUpdatesListener;

/**
 * Takes an availability value but delivers nothing; deliver only casts the listener.
 */
public final class LocationAvailabilityNotifier implements ListenerHolder.Notifier
{

    public LocationAvailabilityNotifier(LocationAvailability availability)
    {
    }

    @Override
    public final void deliver(Object listenerObject)
    {
        LocationUpdatesListener listener = (LocationUpdatesListener)listenerObject;
    }

    @Override
    public final void onDeliveryFailed()
    {
    }
}
