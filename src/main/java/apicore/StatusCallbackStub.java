/*
 * Turns an incoming status transaction into the completion of a task: the Status is read from the
 * parcel, the parcel is checked for leftover data, and the Status goes with the callback's value
 * and task source to ParcelAndTaskUtils.completeTask.
 */
package apicore;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;

import binderstub.BinderStubBase;
import fusedlocation.ParcelHelper;
import fusedlocation.RequestResultCallback;
import parcelwriting.ParcelAndTaskUtils;

/** Status callback binder: code 1 brings the call's Status, which completes the task kept by the callback. */
public abstract class StatusCallbackStub extends BinderStubBase {

    protected StatusCallbackStub() {
        super("com.google.android.gms.common.api.internal.IStatusCallback", 1);
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        Status status = ParcelHelper.createParcelable(data, Status.CREATOR);
        ParcelHelper.enforceNoDataAvail(data);
        // The concrete subclass must be a RequestResultCallback, whose value and taskSource this
        // reads; any other subclass fails this cast.
        RequestResultCallback callback = (RequestResultCallback) this;
        ParcelAndTaskUtils.completeTask(status, callback.value, callback.taskSource);
        return true;
    }
}
