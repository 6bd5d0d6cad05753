package app.sync;

import android.os.Handler;
import android.os.Looper;

/** The settings a repo runs with; frozen (initialized) when the first repo is built for them. */
public final class RepoContext {
    public boolean initialized;
    public boolean persistenceEnabled;
    /** Where events are raised: the main looper. Set by initialize(). */
    public Handler handler;

    /**
     * Must run before handler is read. Events are then posted to the main looper, so they run on
     * the UI thread.
     */
    public void initialize() {
        handler = new Handler(Looper.getMainLooper());
    }
}
