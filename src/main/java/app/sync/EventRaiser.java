package app.sync;

/** Raises events on the repo context's handler (the main looper). */
public final class EventRaiser {
    public final RepoContext eventTarget;

    public EventRaiser(RepoContext eventTarget) {
        this.eventTarget = eventTarget;
    }

    public void raise(Runnable event) {
        // Posted, not run, so events arrive on the handler's thread in posting order after the
        // current work.
        eventTarget.handler.post(event);
    }
}
