/*
 * FusedLocationCallback binder used when updates are removed through a FlushRequest. A status
 * result completes taskSource with the stored value through ParcelAndTaskUtils.
 * LocationUpdatesCallback stores TRUE as that value. The completion signal is ignored.
 */
package fusedlocation;

import parcelwriting.ParcelAndTaskUtils;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class SettingsResultCallback extends FusedLocationCallbackStub
{

    public final TaskCompletionSource taskSource;
    public final Object value;

    public SettingsResultCallback
    (
        Boolean value,
        TaskCompletionSource taskSource
    )
    {
        super();
        this.value = value;
        this.taskSource = taskSource;
    }

    @Override
    public final void onStatusResult(StatusResponse response)
    {
        ParcelAndTaskUtils.completeTask(response.status, value, taskSource);
    }

    @Override
    public final void onComplete()
    {}

}
