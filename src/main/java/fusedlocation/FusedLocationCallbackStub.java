/*
 * Dispatches incoming FusedLocationCallback transactions to the subclass. Code 1 unparcels a
 * StatusResponse and calls onStatusResult, code 2 calls onComplete, and any other code returns
 * false.
 */
package fusedlocation;

import android.os.Parcel;

import binderstub.BinderStubBase;

public abstract class FusedLocationCallbackStub extends BinderStubBase implements FusedLocationCallback
{

    public FusedLocationCallbackStub()
    {
        super("com.google.android.gms.location.internal.IFusedLocationProviderCallback", 1);
    }

    @Override
    public final boolean dispatchTransaction(int uid, Parcel data, Parcel reply, int flags)
    {
        if (uid != 1)
        {
            if (uid != 2)
            {
                return false;
            }
            else
            {
                onComplete();
            }
        }
        else
        {
            // StatusResponse.CREATOR is a StatusResponseCreator, which leaves status null when
            // field 1 is absent, so onStatusResult can receive a null status.
            StatusResponse response = (StatusResponse)ParcelHelper.createParcelable(data, StatusResponse.CREATOR);
            ParcelHelper.enforceNoDataAvail(data);
            onStatusResult(response);
        }

        return true;
    }

}
