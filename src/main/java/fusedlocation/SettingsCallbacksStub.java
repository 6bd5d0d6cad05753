/*
 * Receives the settings-check binder callback. Code 1 unparcels a LocationSettingsResult and
 * completes the subclass's task with that result's status and a LocationSettingsResponse wrapping
 * it; any other code returns false.
 */
package fusedlocation;

import android.os.Parcel;

import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;

import binderstub.BinderStubBase;
import parcelwriting.ParcelAndTaskUtils;

public abstract class SettingsCallbacksStub extends BinderStubBase
{

    public SettingsCallbacksStub()
    {
        super("com.google.android.gms.location.internal.ISettingsCallbacks", 1);
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags)
    {
        if(code != 1)
        {
            return false;
        }

        LocationSettingsResult result = ParcelHelper.createParcelable(data, LocationSettingsResult.CREATOR);
        ParcelHelper.enforceNoDataAvail(data);
        // The cast ties dispatch to SettingsCallbackImpl; any other subclass throws
        // ClassCastException here.
        SettingsCallbackImpl callback = (SettingsCallbackImpl)this;
        ParcelAndTaskUtils.completeTask(result.getStatus(), new LocationSettingsResponse(result), callback.taskSource);
        return true;
    }

}
