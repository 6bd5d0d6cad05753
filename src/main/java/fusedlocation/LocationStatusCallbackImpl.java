/*
 * Holds the TaskCompletionSource that LocationStatusCallbackStub completes with the Status and
 * Location received over binder.
 */
package fusedlocation;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class LocationStatusCallbackImpl extends LocationStatusCallbackStub
{

    public final TaskCompletionSource taskSource;

    public LocationStatusCallbackImpl(TaskCompletionSource taskSource)
    {
        super();
        this.taskSource = taskSource;
    }

}
