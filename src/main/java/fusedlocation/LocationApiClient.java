/*
 * Location API client. It also holds the shared ApiDefinition, which joins the
 * "LocationServices.API" name, a fresh client key and a LocationClientFactory that builds
 * FusedLocationClient instances.
 */
package fusedlocation;

import com.solbenia.EarthquakeContext;

import api.ApiClient;
import api.ApiDefinition;

public final class LocationApiClient extends ApiClient
{

    public static final ApiDefinition API;

    static
    {
        ApiDefinition.ClientKey clientKey = new ApiDefinition.ClientKey<>();
        ApiDefinition.ClientBuilder clientBuilder = new LocationClientFactory();
        API = new ApiDefinition<>("LocationServices.API", clientBuilder, clientKey);
    }

    public LocationApiClient(EarthquakeContext context)
    {
        // Uses the same API definition, options and settings as ActivityLocationClient, but takes
        // no Activity.
        super(context, API, ApiDefinition.Options.NO_OPTIONS, ApiClient.Settings.DEFAULT);
    }

}
