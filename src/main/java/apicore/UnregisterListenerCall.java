package apicore;

import com.google.android.gms.tasks.TaskCompletionSource;

import api.ApiClient;

/** Removes a listener registration: runs its kept unregister call, or answers false when none is kept. */
public final class UnregisterListenerCall {

    public final ListenerHolder.ListenerKey key;
    public final TaskCompletionSource<Boolean> source;

    public UnregisterListenerCall(ListenerHolder.ListenerKey key, TaskCompletionSource<Boolean> source) {
        this.key = key;
        this.source = source;
    }

    public void run(ApiClient client) {
        // remove, not get, so a key is unregistered at most once. A second run answers false.
        RemoteCall unregister = client.apiManager.unregisterCalls.remove(key);
        if (unregister == null) {
            source.trySetResult(Boolean.FALSE);
        } else {
            // The kept unregister call completes the source. No result is set here.
            client.apiManager.run(unregister, source, client);
        }
    }
}
