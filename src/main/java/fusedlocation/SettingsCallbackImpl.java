/*
 * Holds the TaskCompletionSource that SettingsCallbacksStub completes with the settings-check
 * status and a LocationSettingsResponse.
 */
package fusedlocation;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class SettingsCallbackImpl extends SettingsCallbacksStub
{

    public final TaskCompletionSource taskSource;

    public SettingsCallbackImpl(final TaskCompletionSource taskSource)
    {
        super();
        this.taskSource = taskSource;
    }

}
