package fusedlocation;

import tasks.TaskSource;

/**
 * Location status callback that holds the task which LocationStatusCallbackStub completes.
 */
public final class LocationStatusCallbackImpl extends LocationStatusCallbackStub
{

    public final TaskSource taskSource;

    public LocationStatusCallbackImpl(TaskSource taskSource)
    {
        super();
        this.taskSource = taskSource;
    }

}
