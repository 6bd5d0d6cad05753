/*
 * Receives the location status binder callback. Transaction code 1 carries a Status followed by a
 * Location, and both complete the task held by the LocationStatusCallbackImpl subclass; any other
 * code returns false.
 */
package fusedlocation;

import android.location.Location;
import android.os.Parcel;

import com.google.android.gms.common.api.Status;

import binderstub.BinderStubBase;
import parcelwriting.ParcelAndTaskUtils;

public abstract class LocationStatusCallbackStub extends BinderStubBase
{

    public LocationStatusCallbackStub()
    {
        super("com.google.android.gms.location.internal.ILocationStatusCallback", 1);
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags)
    {
        if(code != 1)
        {
            return false;
        }

        Status status = (Status)ParcelHelper.createParcelable(data, Status.CREATOR);
        Location location = (Location)ParcelHelper.createParcelable(data, Location.CREATOR);
        ParcelHelper.enforceNoDataAvail(data);
        // The cast means dispatch works only for LocationStatusCallbackImpl; any other subclass
        // throws ClassCastException here.
        LocationStatusCallbackImpl callback = (LocationStatusCallbackImpl)this;
        ParcelAndTaskUtils.completeTask(status, location, callback.taskSource);
        return true;
    }

}
