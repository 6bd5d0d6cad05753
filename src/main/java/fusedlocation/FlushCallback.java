package fusedlocation;

import apicore.ListenerHolder;
import locationapi.CompletionHandlerBase;

/**
 * Flush completion handler tied to one location updates callback.
 */
public final class FlushCallback extends CompletionHandlerBase
{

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
        // Reads the holder under the callback lock, which is the same lock used in removal.
        synchronized (callback)
        {
            holder = callback.listenerHolder;
        }

        holder.notifyListener(new FlushNotifier(this));
    }

}
