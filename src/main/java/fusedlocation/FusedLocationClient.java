package fusedlocation;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.location.internal.LocationServiceHost;

import java.util.HashMap;
import java.util.Map;

import api.ApiDefinition;
import apicore.ConnectionFailureListener;
import apicore.ConnectionListener;
import apicore.ListenerHolder;
import clientconfig.ClientConfiguration;

/**
 * The connected location client: reaches the location service's binder (in process when the service answers
 * queryLocalInterface, otherwise through the proxy) and keeps the callback binder of each registered listener.
 */
public final class FusedLocationClient implements ApiDefinition.Client {

    public static final String DESCRIPTOR = "com.google.android.gms.location.internal.IGoogleLocationManagerService";

    /**
     * Keyed by listener key so a registration's callback can be found again for removal. A plain
     * HashMap, so callers on different threads must synchronize.
     */
    public final Map<ListenerHolder.ListenerKey, FlushCallback> listenerRegistrations = new HashMap<>();
    private final Context context;
    private GoogleLocationManagerService service;

    public FusedLocationClient(Context context, Looper looper, ClientConfiguration configuration,
            ConnectionListener connectionListener, ConnectionFailureListener connectionFailureListener) {
        this.context = context;
    }

    /** True when the service offers the feature at the given version or later. */
    public boolean hasFeature(Feature feature) {
        // The name must match and the offered version must be at least the asked one: offered 2
        // satisfies asked 1, offered 1 does not satisfy asked 2.
        for (Feature offered : LocationServiceHost.FEATURES) {
            if (offered.getName().equals(feature.getName()) && offered.getVersion() >= feature.getVersion()) {
                return true;
            }
        }
        return false;
    }

    public synchronized GoogleLocationManagerService getService() {
        // Binds once per client. Synchronized so concurrent callers share one service object.
        if (service == null) {
            IBinder binder = LocationServiceHost.bind(context);
            // In the service's own process this returns the real object and calls skip parcelling.
            // Elsewhere it returns null and the proxy is used.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            service = local instanceof GoogleLocationManagerService
                    ? (GoogleLocationManagerService) local : new GoogleLocationManagerServiceProxy(binder);
        }
        return service;
    }
}
