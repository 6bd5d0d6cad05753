/*
 * Parcelable wrapper around a single Status, sent as the payload of FusedLocationCallback status
 * results. writeToParcel stores the status as safe-parcel field 1 inside an object header.
 * StatusResponseCreator reads the object back by that field number and skips any other field.
 */
package fusedlocation;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class StatusResponse extends AbstractSafeParcelable implements Result
{

    /**
     * Rebuilds instances from a parcel; FusedLocationCallbackStub passes it to
     * ParcelHelper.createParcelable.
     */
    public final static Parcelable.Creator<StatusResponse> CREATOR;

    public final Status status;

    static
    {
        new StatusResponse(Status.RESULT_SUCCESS);

        StatusResponseCreator creator = new StatusResponseCreator();
        CREATOR = creator;
    }

    public StatusResponse(Status status)
    {
        this.status = status;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags)
    {
        // Field 1 holds the status within a length header that finishObjectHeader closes.
        int headerPosition = SafeParcelWriter.beginObjectHeader(dest);
        // With writeNull false, a null status writes no field, so the reader builds a
        // StatusResponse whose status is null.
        SafeParcelWriter.writeParcelable(dest, 1, this.status, flags, false);
        SafeParcelWriter.finishObjectHeader(dest, headerPosition);
    }

    @Override
    public final Status getStatus()
    {
        return status;
    }

}
