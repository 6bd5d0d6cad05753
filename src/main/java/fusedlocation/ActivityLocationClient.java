/*
 * Builds an ApiClient for an Activity, using LocationApiClient.API with no options and default
 * settings.
 */
package fusedlocation;

import android.app.Activity;

import api.ApiClient;
import api.ApiDefinition;

public final class ActivityLocationClient extends ApiClient
{

    public ActivityLocationClient(Activity context)
    {
        super(context, context, LocationApiClient.API, ApiDefinition.Options.NO_OPTIONS, ApiClient.Settings.DEFAULT);
    }

}
