package fusedlocation;

import android.os.Parcel;

import binderstub.BinderStubBase;
import locationapi.SettingsResult;
import parcelwriting.ParcelAndTaskUtils;
import responses.ResultResponse;

/**
 * Receives settings results and completes the task with them.
 */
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

        SettingsResult result = (SettingsResult)ParcelHelper.createParcelable(data, SettingsResult.CREATOR);
        ParcelHelper.enforceNoDataAvail(data);
        SettingsCallbackImpl callback = (SettingsCallbackImpl)this;
        // The result's status decides success; on success the task gets the wrapped result.
        ParcelAndTaskUtils.completeTask(result.status, new ResultResponse(result), callback.taskSource);
        return true;
    }

}
