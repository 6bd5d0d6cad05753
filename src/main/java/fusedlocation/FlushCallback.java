/*
 * Forwards service events to the listener of the LocationUpdatesCallback it wraps. Each event
 * reads that callback's current ListenerHolder while holding the callback's monitor, then posts a
 * notifier to it outside the lock. Completion posts a FlushNotifier, a result posts a
 * LocationResultNotifier and an availability change posts a LocationAvailabilityNotifier.
 */
package fusedlocation;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

import apicore.ListenerHolder;
import locationapi.CompletionHandlerBase;

public final class FlushCallback extends CompletionHandlerBase
{

    /**
     * Declared as ListenerCallback, but every method here casts it to LocationUpdatesCallback, so
     * only that type may be passed in.
     */
    public final ListenerCallback listener;

    public FlushCallback(LocationUpdatesCallback listener)
    {

        this.listener = listener;
    }

    @Override
    public final void complete()
    {
        LocationUpdatesCallback callback = (LocationUpdatesCallback)this.listener;
        ListenerHolder holder;
        synchronized (callback)
        {
            holder = callback.listenerHolder;
        }

        holder.notifyListener(new FlushNotifier(this));
    }

    @Override
    public final void deliverResult(LocationResult result)
    {
        holder().notifyListener(new LocationResultNotifier(result));
    }

    @Override
    public final void deliverAvailability(LocationAvailability availability)
    {
        holder().notifyListener(new LocationAvailabilityNotifier(availability));
    }

    private ListenerHolder holder()
    {
        LocationUpdatesCallback callback = (LocationUpdatesCallback)this.listener;
        synchronized (callback)
        {
            return callback.listenerHolder;
        }
    }

}
