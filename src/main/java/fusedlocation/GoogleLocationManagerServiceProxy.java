/*
 * Implements GoogleLocationManagerService by writing each argument into a data parcel in a fixed
 * order and sending it as a binder transaction with a per-method code. Callback objects are
 * written as strong binders, so the remote process can call back into these stubs. getLastLocation
 * is the only method that reads a reply parcel.
 */
package fusedlocation;

import android.location.Location;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.location.LastLocationRequest;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;

import binderproxy.BinderProxyBase;

public final class GoogleLocationManagerServiceProxy extends BinderProxyBase implements GoogleLocationManagerService
{

    public GoogleLocationManagerServiceProxy(IBinder baseProxy)
    {
        super(baseProxy, "com.google.android.gms.location.internal.IGoogleLocationManagerService", 1);
    }

    @Override
    public final void requestLocationUpdates
    (
        RequestHolder holder,
        LocationRequest locationRequest,
        RequestResultCallback callback
    )
    {
        // The order of the writes is the wire layout the service reads: holder, then location
        // request, then the callback binder. Reordering them breaks the call.
        Parcel obtain = obtainData();
        ParcelHelper.writeParcelable(obtain, holder);
        ParcelHelper.writeParcelable(obtain, locationRequest);
        obtain.writeStrongBinder(callback);
        this.sendTransaction(obtain, 88);
    }

    @Override
    public final void flushLocations(FlushRequest request)
    {
        Parcel obtain = this.obtainData();
        ParcelHelper.writeParcelable(obtain, request);
        this.sendTransaction(obtain, 59);
    }

    @Override
    public final void removeLocationUpdates(RequestHolder holder, RequestResultCallback callback)
    {
        Parcel obtain = this.obtainData();
        ParcelHelper.writeParcelable(obtain, holder);
        obtain.writeStrongBinder(callback);
        this.sendTransaction(obtain, 89);
    }

    @Override
    public final void checkLocationSettings(LocationSettingsRequest locationSettingsRequest, SettingsCallbackImpl callback)
    {
        Parcel obtain = this.obtainData();
        ParcelHelper.writeParcelable(obtain, locationSettingsRequest);
        obtain.writeStrongBinder(callback);
        // The trailing null string is part of this call's parcel layout. Removing it changes what
        // the service reads after the callback.
        obtain.writeString(null);
        this.sendTransaction(obtain, 63);
    }

    @Override
    public final Location getLastLocation()
    {
        Parcel obtain = this.obtainData();
        // Unlike the other methods, this one takes a reply parcel back, reads a Location from it
        // through Location.CREATOR and recycles the reply before returning.
        Parcel parcel = this.transactAndReadReply(obtain, 7);
        Location location1 = (Location) ParcelHelper.createParcelable(parcel, Location.CREATOR);
        parcel.recycle();
        return location1;
    }

    @Override
    public final void requestLocationAvailability(LastLocationRequest query, LocationStatusCallbackImpl callback)
    {
        Parcel obtain = this.obtainData();
        ParcelHelper.writeParcelable(obtain, query);
        obtain.writeStrongBinder(callback);
        this.sendTransaction(obtain, 82);
    }

}
