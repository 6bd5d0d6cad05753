// Stand-in for the measurement service's upload bookkeeping (Analytics' upload queue), named by
// app.core.RequestHandler's upload-completion role; no app path reaches it.
package analytics;

import java.util.ArrayList;

public abstract class UploadService {
    public ArrayList uploadingIds;
    public ArrayList retryIds;
    public Settings settings;
    public Database database;
    public NetworkInfo network;
    public long pendingUploadTime;
    public long uploadDisabledAt;
    public boolean uploadInProgress;

    public abstract Scheduler getScheduler();

    public abstract void checkInitialized();

    public abstract Logger getLogger();

    public abstract Object getClock();

    public abstract void scheduleNextUpload();

    public abstract boolean hasQueuedBundles();

    public abstract void startUpload();

    public abstract void finishUpload();

    /** A component must have been created before it is used. */
    public static void ensureInitialized(Object component) {
        if (component == null) {
            throw new IllegalStateException("Upload Component not created");
        }
    }

    public interface Scheduler {
        void checkOnWorkerThread();
    }

    /** The stored upload times. */
    public static final class Settings {
        public final Stopwatch lastFailedUpload = new Stopwatch();
        public final Stopwatch lastServerError = new Stopwatch();
        public final Stopwatch lastSuccessfulUpload = new Stopwatch();
    }
}
