package helpers;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.Priority;
import com.solbenia.EarthquakeContext;
import com.solbenia.activity.Home;

import app.core.RequestHandler;
import app.storage.SettingsStore;
import apicore.ListenerHolder;
import fusedlocation.LocationApiClient;
import fusedlocation.LocationUpdatesCallback;
import com.solbenia.util.EarthquakeUtils;

/**
 * The user's position: in GPS mode the device's last fix, which it receives through the location layer once a
 * location permission is granted; in manual mode the position saved in the settings.
 */
public final class LocationHelper extends LocationCallback {

    /** The RequestHandler role that registers for location updates. */
    private static final int REGISTER_UPDATES = 2;
    /**
     * Process-wide singleton, created by getInstance.
     */
    private static LocationHelper instance;

    /** Home, told to refilter its list when a new fix arrives. */
    public Home callback;
    /** The updates asked of the location service. */
    public LocationRequest locationRequest = new LocationRequest.Builder(Priority.PRIORITY_BALANCED_POWER_ACCURACY, 60_000L).build();
    private Location lastLocation;
    private LocationApiClient client;

    /**
     * Synchronized so only one instance is made. The first call also starts updates if a
     * permission is already granted.
     */
    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
            // Starts the updates at once when the permission is already granted.
            instance.isGranted();
        }
        return instance;
    }

    /** True when a location permission is granted; location updates then start, once. */
    public boolean isGranted() {
        // Either fine or coarse permission is enough.
        boolean granted = hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) || hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (granted) {
            // startUpdates returns at once after its first run, so calling this again registers
            // nothing new.
            startUpdates();
        }
        return granted;
    }

    private static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(EarthquakeContext.instance, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private synchronized void startUpdates() {
        // client marks updates as started. It is set before registering, so later calls never
        // register again, even if this registration threw.
        if (client != null) {
            return;
        }
        client = new LocationApiClient(EarthquakeContext.instance);
        // Results are delivered on the main looper.
        ListenerHolder holder = new ListenerHolder(this, Looper.getMainLooper(), LocationCallback.class.getSimpleName());
        LocationUpdatesCallback updates = new LocationUpdatesCallback(client, holder);
        client.registerListener(holder, new RequestHandler(updates, REGISTER_UPDATES, locationRequest), updates);
    }

    @Override
    public void onLocationResult(LocationResult result) {
        Location location = result.getLastLocation();
        // A result with no location keeps the previous fix.
        if (location == null) {
            return;
        }
        lastLocation = location;
        // Only GPS mode refilters. In manual mode distances come from the saved position, so a new
        // fix changes nothing.
        if (callback != null && !isEnabled()) {
            callback.sortAndRefresh();
        }
    }

    public boolean hasFix() {
        return lastLocation != null;
    }

    /** The device's last fix, or null. */
    public Location getLastLocation() {
        return lastLocation;
    }

    /** True in manual mode, where the saved position is measured from instead of a fix. */
    public static boolean isEnabled() {
        String position = SettingsStore.getInstance().getPosition();
        // A null or "GPS" setting means GPS mode. Any other saved value is manual.
        return position != null && !"GPS".equals(position);
    }

    /** The device's last fix, or null. */
    public static Location getCurrentLocation() {
        // May create the helper and start updates. Returns null until the first fix arrives.
        return getInstance().lastLocation;
    }

    /** Whole kilometres from the user's position (manual or GPS) to {@code location}; 0 while no position is known. */
    public int distanceTo(Location location) {
        Location from = EarthquakeUtils.getUserLocation();
        // distanceTo gives metres, rounded to whole kilometres: 1,499 m gives 1 and 1,500 m gives
        // 2. No known position also gives 0.
        return from == null ? 0 : Math.round(from.distanceTo(location) / 1000f);
    }
}
