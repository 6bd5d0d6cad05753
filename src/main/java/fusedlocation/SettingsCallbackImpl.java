package fusedlocation;

import tasks.TaskSource;

/**
 * Settings callback holding the task SettingsCallbacksStub completes.
 */
public final class SettingsCallbackImpl extends SettingsCallbacksStub
{

    public final TaskSource taskSource;

    public SettingsCallbackImpl(final TaskSource taskSource)
    {
        super();
        this.taskSource = taskSource;
    }

}
