/*
 * Notifier posted by FlushCallback when location availability changes. Its deliver casts the
 * listener to LocationCallback, and its failure hook is empty.
 */
package fusedlocation;

import com.google.android.gms.location.LocationAvailability;

import apicore.ListenerHolder;
import com.google.android.gms.location.LocationCallback;

public final class LocationAvailabilityNotifier implements ListenerHolder.Notifier
{

    public LocationAvailabilityNotifier(LocationAvailability availability)
    {
    }

    @Override
    public final void deliver(Object listenerObject)
    {
        LocationCallback listener = (LocationCallback)listenerObject;
    }

    @Override
    public final void onDeliveryFailed()
    {
    }
}
