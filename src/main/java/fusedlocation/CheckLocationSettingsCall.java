/*
 * Sends a settings request to the location service. accept casts its arguments to their concrete
 * types and passes the request, with a callback that wraps the task source, to
 * checkLocationSettings.
 */
package fusedlocation;

import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.tasks.TaskCompletionSource;

import api.ApiDefinition;
import apicore.RemoteCall;

/** The location-settings check: asks the service and completes the task through {@link SettingsCallbackImpl}. */
public final class CheckLocationSettingsCall implements RemoteCall {

    public final LocationSettingsRequest request;

    public CheckLocationSettingsCall(LocationSettingsRequest request) {
        this.request = request;
    }

    /**
     * The casts throw ClassCastException unless the client is a FusedLocationClient and the source
     * a TaskCompletionSource.
     */
    @Override
    public void accept(ApiDefinition.Client client, Object taskSource) {
        ((FusedLocationClient) client).getService().checkLocationSettings(request, new SettingsCallbackImpl((TaskCompletionSource) taskSource));
    }
}
