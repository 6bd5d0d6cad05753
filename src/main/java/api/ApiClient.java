package api;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import apicore.ApiManager;
import apicore.ListenerHolder;
import apicore.RemoteCall;
import clientconfig.ClientConfiguration;

/**
 * A client of one API: builds that API's connected client on first use and runs calls against it on the
 * manager's handler, each completing the task it returns.
 */
public class ApiClient {

    /**
     * The context the client is built with; ApiManager reads api.name for its failure log.
     */
    public final Context context;
    public final ApiDefinition<?> api;
    public final ApiDefinition.Options options;
    public final ApiManager apiManager = ApiManager.getInstance();
    /**
     * Built lazily by getClient and guarded by this instance's lock.
     */
    private ApiDefinition.Client client;

    /**
     * The activity and settings are not kept. This behaves exactly like the four-argument
     * constructor.
     */
    public ApiClient(Context context, Activity activity, ApiDefinition<?> api, ApiDefinition.Options options, Settings settings) {
        this(context, api, options, settings);
    }

    public ApiClient(Context context, ApiDefinition<?> api, ApiDefinition.Options options, Settings settings) {
        this.context = context;
        this.api = api;
        this.options = options;
    }

    /**
     * Synchronized, so concurrent first calls build one client. It is built on the main looper
     * with a new configuration and no connection listeners.
     */
    public final synchronized ApiDefinition.Client getClient() {
        if (client == null) {
            client = api.builder.buildClient(context, Looper.getMainLooper(), new ClientConfiguration(), options, null, null);
        }
        return client;
    }

    /** Runs a one-off call (kind 0 reads, 1 writes; both run alike here). */
    public final <T> Task<T> send(int kind, ApiRequest<T> request) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        // This task's failures are logged under the request's method key.
        apiManager.prepareTask(source, request.methodKey, this);
        apiManager.run(request.call, source, this);
        return source.getTask();
    }

    /** Registers a listener: runs {@code register} now and keeps {@code unregister} for its removal. */
    public final Task<Void> registerListener(ListenerHolder holder, RemoteCall register, RemoteCall unregister) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        // Stored before register runs, under the holder's key. A later registration with an equal
        // key replaces the earlier unregister call.
        apiManager.unregisterCalls.put(holder.key, unregister);
        apiManager.run(register, source, this);
        return source.getTask();
    }

    /** How an API client is set up; only the defaults exist. */
    public static final class Settings {
        public static final Settings DEFAULT = new Settings();

        private Settings() {
        }
    }
}
