package apicore;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import api.ApiClient;

/**
 * Runs API calls on the main looper's handler and keeps the unregister call of each registered listener.
 * Message 13 runs a queued {@link PendingApiCall}.
 */
public final class ApiManager implements Handler.Callback {

    private static ApiManager instance;

    /**
     * Bound to the main looper, so every call runs on the main thread. Messages come to
     * handleMessage.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), this);
    /** Read by FlushNotifier when it queues a PendingApiCall; nothing here counts calls. */
    public final AtomicInteger callCounter = new AtomicInteger();
    /**
     * Concurrent map, because registerListener may write from any thread while the handler removes
     * entries. Keys compare by listener identity and type.
     */
    public final Map<ListenerHolder.ListenerKey, RemoteCall> unregisterCalls = new ConcurrentHashMap<>();

    /**
     * Created on first use under the class lock, one per process.
     */
    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    /** Logs the call's failure under its method key. */
    public void prepareTask(TaskCompletionSource<?> source, int methodKey, ApiClient client) {
        source.getTask().addOnFailureListener(e -> Log.w("ApiManager", client.api.name + " call " + methodKey + " failed", e));
    }

    /** Runs a call on the handler; an exception it throws fails the task. */
    public void run(RemoteCall call, TaskCompletionSource<?> source, ApiClient client) {
        handler.post(() -> {
            try {
                // The first call builds the client here, on the main thread.
                call.accept(client.getClient(), source);
            } catch (RuntimeException e) {
                // trySet, because the call may have completed the source before it threw. The
                // exception is then dropped.
                source.trySetException(e);
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Other codes return false and go on to the Handler's own handleMessage.
        if (msg.what != 13) {
            return false;
        }
        ((PendingApiCall) msg.obj).run();
        return true;
    }
}
