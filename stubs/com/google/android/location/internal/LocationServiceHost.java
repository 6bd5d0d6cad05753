/*
 * Keeps one service for the whole process, and feeds each location callback binder from a
 * LocationManager listener held in a map. Registering again under the same callback, or under the
 * one it replaces, drops the old listener first. Fixes from GPS and network reach the callback one
 * by one as each provider reports them, rather than merged as the library's fused provider merges
 * them.
 */
package com.google.android.location.internal;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.provider.Settings;

import androidx.core.location.LocationManagerCompat;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LastLocationRequest;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import fusedlocation.FlushRequest;
import fusedlocation.FusedLocationClient;
import fusedlocation.GoogleLocationManagerService;
import fusedlocation.LocationStatusCallbackImpl;
import fusedlocation.ParcelHelper;
import fusedlocation.RequestHolder;
import fusedlocation.RequestResultCallback;
import fusedlocation.SettingsCallbackImpl;
import fusedlocation.StatusResponse;
import locationapi.LocationFeatures;

/**
 * Stand-in for the Google Play services location service. Runs in process (its binder answers queryLocalInterface
 * with itself), takes its fixes from android.location.LocationManager (GPS and network providers, plus their last
 * known locations) and answers through the location layer's callback binders.
 */
public final class LocationServiceHost extends Binder implements GoogleLocationManagerService {

    /** The features this service offers. */
    public static final Feature[] FEATURES = {LocationFeatures.LOCATION_UPDATES};

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private static LocationServiceHost instance;

    private final Context context;
    private final LocationManager locationManager;
    /** Location callback binder of each registration -> the LocationManager listener feeding it. */
    private final Map<IBinder, LocationListener> receivers = new HashMap<>();

    private LocationServiceHost(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        attachInterface(this, FusedLocationClient.DESCRIPTOR);
    }

    /** The service's binder, as binding the service would give it. */
    public static synchronized IBinder bind(Context context) {
        if (instance == null) {
            instance = new LocationServiceHost(context);
        }
        return instance;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public void requestLocationUpdates(RequestHolder holder, LocationRequest request, RequestResultCallback callback) {
        register(holder.previous, holder.callback, request);
        send(callback, 1, "com.google.android.gms.common.api.internal.IStatusCallback", Status.RESULT_SUCCESS);
    }

    @Override
    public void removeLocationUpdates(RequestHolder holder, RequestResultCallback callback) {
        unregister(holder.callback);
        send(callback, 1, "com.google.android.gms.common.api.internal.IStatusCallback", Status.RESULT_SUCCESS);
    }

    @Override
    public void flushLocations(FlushRequest request) {
        if (request.operation == 1) {
            register(request.listener, request.callback, request.request.request);
        } else {
            unregister(request.callback);
        }
        send(request.resultCallback, 1, "com.google.android.gms.location.internal.IFusedLocationProviderCallback",
                new StatusResponse(Status.RESULT_SUCCESS));
    }

    /** Location on -> success; off -> RESOLUTION_REQUIRED, resolved by the device's location settings screen. */
    @Override
    public void checkLocationSettings(LocationSettingsRequest request, SettingsCallbackImpl callback) {
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsPresent = locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER);
        boolean networkPresent = locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER);
        // The settings request is not read here: either provider being on passes. The library
        // instead checks what the request's location requests need.
        Status status = LocationManagerCompat.isLocationEnabled(locationManager) && (gps || network)
                ? Status.RESULT_SUCCESS
                : new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Location is off",
                        PendingIntent.getActivity(context, 0, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE));
        LocationSettingsStates states = new LocationSettingsStates(gps, network, false, gpsPresent, networkPresent, false);
        send(callback, 1, "com.google.android.gms.location.internal.ISettingsCallbacks", new LocationSettingsResult(status, states));
    }

    @Override
    public Location getLastLocation() {
        Location best = null;
        for (String provider : PROVIDERS) {
            Location location = locationManager.isProviderEnabled(provider) ? locationManager.getLastKnownLocation(provider) : null;
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    @Override
    public void requestLocationAvailability(LastLocationRequest request, LocationStatusCallbackImpl callback) {
        send(callback, 1, "com.google.android.gms.location.internal.ILocationStatusCallback", Status.RESULT_SUCCESS, getLastLocation());
    }

    /** Feeds the callback binder from the enabled providers, replacing {@code previous}; the last known fix goes first. */
    private void register(IBinder previous, IBinder target, LocationRequest request) {
        if (previous != null) {
            unregister(previous);
        }
        unregister(target);
        LocationListener listener = location -> deliver(target, location);
        receivers.put(target, listener);
        for (String provider : PROVIDERS) {
            if (locationManager.getAllProviders().contains(provider)) {
                // Only the interval and minimum distance are passed on. The request's priority and
                // update limits are ignored, which the library honours.
                locationManager.requestLocationUpdates(provider, request.getIntervalMillis(), request.getMinUpdateDistanceMeters(),
                        listener, Looper.getMainLooper());
            }
        }
        Location last = getLastLocation();
        if (last != null) {
            deliver(target, last);
        }
    }

    private void unregister(IBinder target) {
        LocationListener listener = target == null ? null : receivers.remove(target);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
    }

    private void deliver(IBinder target, Location location) {
        send(target, 1, "com.google.android.gms.location.ILocationCallback", LocationResult.create(Collections.singletonList(location)));
    }

    /** Calls a callback binder: the interface token, then each value as a present-flagged Parcelable. */
    private static void send(IBinder target, int code, String descriptor, Parcelable... values) {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            for (Parcelable value : values) {
                ParcelHelper.writeParcelable(data, value);
            }
            target.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        } finally {
            data.recycle();
        }
    }
}
