/*
 * Builder stored in LocationApiClient.API. For each connection it creates a FusedLocationClient
 * from the context, looper, configuration and connection listeners.
 */
package fusedlocation;

import android.content.Context;
import android.os.Looper;

import api.ApiDefinition;
import apicore.ConnectionFailureListener;
import apicore.ConnectionListener;
import clientconfig.ClientConfiguration;

public final class LocationClientFactory extends ApiDefinition.ClientBuilder
{
    @Override
    public final ApiDefinition.Client buildClient
    (
        Context context,
        Looper looper,
        ClientConfiguration configuration,
        ApiDefinition.Options options,
        ConnectionListener connectionListener,
        ConnectionFailureListener connectionFailureListener
    )
    {
        // The cast makes any Options other than NoOptions fail with ClassCastException before a
        // client is built.
        ApiDefinition.Options.NoOptions noOptions = (ApiDefinition.Options.NoOptions)options;
        return new FusedLocationClient(context, looper, configuration, connectionListener, connectionFailureListener);
    }
}
