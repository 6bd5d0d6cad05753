/*
 * Runs on the listener holder when a flush completes. It marks the owning LocationUpdatesCallback
 * as disconnected. If that callback's holder still has a key, it queues an unregister call for
 * that key on the ApiManager's handler.
 */
package fusedlocation;

import android.os.Handler;

import api.ApiClient;
import apicore.ApiManager;
import apicore.ListenerHolder;
import apicore.PendingApiCall;
import apicore.UnregisterListenerCall;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class FlushNotifier implements ListenerHolder.Notifier
{

    public final FlushCallback flushCallback;

    public FlushNotifier(FlushCallback flushCallback)
    {
        this.flushCallback = flushCallback;
    }

    @Override
    public final void deliver(Object listenerObject)
    {
        LocationCallback listener = (LocationCallback)listenerObject;
        LocationUpdatesCallback callback = (LocationUpdatesCallback)this.flushCallback.listener;
        ListenerHolder.ListenerKey listenerKey = null;
        synchronized (callback)
        {
            // Clearing connected under the callback's monitor makes a later
            // LocationUpdatesCallback.accept resolve its task true without calling the service.
            callback.connected = false;
            listenerKey = callback.listenerHolder.key;
        }

        // LocationUpdatesCallback.accept sets the key to null when it unregisters, so a null key
        // here sends nothing.
        if (listenerKey != null)
        {
            ApiClient apiClient = callback.client;
            // These getClass() calls work as null checks: a missing client or manager throws
            // NullPointerException before any task or message is created.
            apiClient.getClass();
            ApiManager apiManager = apiClient.apiManager;
            apiManager.getClass();
            TaskCompletionSource taskSource = new TaskCompletionSource<>();
            apiManager.prepareTask(taskSource, 2441, apiClient);
            UnregisterListenerCall unregisterCall = new UnregisterListenerCall(listenerKey, taskSource);
            Handler handler = apiManager.handler;
            // The unregister call is wrapped with the manager's current call counter and posted to
            // the handler, so it runs on the handler's thread and not on the caller's.
            handler.sendMessage(handler.obtainMessage(13, new PendingApiCall(unregisterCall, apiManager.callCounter.get(), apiClient)));
        }

    }

    @Override
    public final void onDeliveryFailed()
    {

    }

}
