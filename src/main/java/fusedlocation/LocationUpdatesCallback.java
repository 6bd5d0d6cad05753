/*
 * Owns a location-updates listener registration and, as a RemoteCall, removes it. accept takes the
 * key out of the holder, removes the matching FlushCallback from the client's registration map and
 * asks the service to stop updates; the service's reply then completes the task. The task is set
 * false when nothing is registered. The connected flag, cleared by FlushNotifier, skips the
 * service call. listenerHolder and connected are shared with FlushCallback and FlushNotifier and
 * are read under this object's monitor.
 */
package fusedlocation;

import api.ApiDefinition;
import apicore.ListenerHolder;
import apicore.RemoteCall;
import locationapi.LocationFeatures;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class LocationUpdatesCallback implements RemoteCall, ListenerCallback
{

    public final LocationApiClient client;
    public ListenerHolder listenerHolder;
    /**
     * True from construction. FlushNotifier sets it false, after which accept completes the task
     * true without calling the service.
     */
    public boolean connected;

    public LocationUpdatesCallback
    (
        LocationApiClient client,
        ListenerHolder listenerHolder
    )
    {
        super();

        this.client = client;
        this.connected = true;
        this.listenerHolder = listenerHolder;
    }

    @Override
    public final void accept
    (
        ApiDefinition.Client apiClient,
        Object taskObject
    )
    {
        FusedLocationClient locationClient = (FusedLocationClient)apiClient;
        TaskCompletionSource taskSource = (TaskCompletionSource)taskObject;
        ListenerHolder.ListenerKey listenerKey;
        boolean wasConnected;
        // The key is read and cleared in one locked block, so only one accept call sees a non-null
        // key; a later call finds null and sets the task false.
        synchronized (this)
        {
            listenerKey = this.listenerHolder.key;
            wasConnected = this.connected;
            this.listenerHolder.listener = null;
            this.listenerHolder.key = null;
        }

        if(listenerKey == null)
        {
            taskSource.setResult(Boolean.FALSE);
            return;
        }

        // The map's monitor is held through lookup, removal and the service call, so the removal
        // and the request to the service happen as one step with respect to that lock.
        synchronized (locationClient.listenerRegistrations)
        {
            FlushCallback registration = (FlushCallback)locationClient.listenerRegistrations.remove(listenerKey);

            // No entry for the key means this client holds no such registration, so the task
            // resolves false.
            if (registration == null)
            {
                taskSource.setResult(Boolean.FALSE);
                return;
            }

            LocationUpdatesCallback registeredCallback = (LocationUpdatesCallback)(registration).listener;
            ListenerHolder registeredHolder;
            synchronized (registeredCallback)
            {
                registeredHolder = registeredCallback.listenerHolder;
            }
            // Also clears the listener and key of the holder owned by the registered callback, not
            // just this object's holder.
            registeredHolder.listener = null;
            registeredHolder.key = null;

            if (wasConnected)
            {
                // When the connected client reports UPDATES_REMOVAL, removeLocationUpdates is
                // used. Otherwise a FlushRequest carrying the registration and a
                // SettingsResultCallback is sent instead. Either callback carries TRUE for the
                // task.
                if (locationClient.hasFeature(LocationFeatures.UPDATES_REMOVAL))
                {
                    GoogleLocationManagerService service = (GoogleLocationManagerService)locationClient.getService();
                    RequestHolder holder = new RequestHolder(2, null, registration, null, null, null);
                    Boolean result = Boolean.TRUE;
                    service.removeLocationUpdates(holder, new RequestResultCallback(result, taskSource));
                }
                else
                {
                    GoogleLocationManagerService service = (GoogleLocationManagerService)locationClient.getService();
                    Boolean result = Boolean.valueOf(true);
                    SettingsResultCallback callback = new SettingsResultCallback(result, taskSource);
                    service.flushLocations(new FlushRequest(2, null, null, registration, null, callback, null));
                }
            }
            else
            {
                // Already disconnected by a flush, so no service call is made and the task
                // succeeds at once.
                taskSource.setResult(Boolean.TRUE);
            }
        }
    }
}
