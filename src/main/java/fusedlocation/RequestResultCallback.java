/*
 * Status callback binder that carries a value and the TaskCompletionSource for a
 * removeLocationUpdates request. LocationUpdatesCallback passes TRUE as the value.
 */
package fusedlocation;

import apicore.StatusCallbackStub;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class RequestResultCallback extends StatusCallbackStub
{
    public final Object value;
    public final TaskCompletionSource taskSource;

    public RequestResultCallback
    (
        Boolean value,
        TaskCompletionSource taskSource
    )
    {
        super();
        this.value = value;
        this.taskSource = taskSource;
    }

}
