/*
 * Binder callback for a flush. A status result completes taskSource through ParcelAndTaskUtils
 * with a null value. The completion signal is forwarded to the FlushCallback, which posts a
 * FlushNotifier to the listener holder.
 */
package fusedlocation;

import locationapi.CompletionHandler;
import parcelwriting.ParcelAndTaskUtils;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class LocationFlushCallback extends FusedLocationCallbackStub
{

    public final TaskCompletionSource taskSource;
    public final CompletionHandler flusher;

    public LocationFlushCallback
    (
        TaskCompletionSource taskSource,
        FlushCallback flusher
    )
    {
        super();
        this.taskSource = taskSource;
        this.flusher = flusher;
    }

    @Override
    public final void onStatusResult(StatusResponse response)
    {
        ParcelAndTaskUtils.completeTask(response.status, null, taskSource);
    }

    @Override
    public final void onComplete()
    {
        flusher.complete();
    }

}
