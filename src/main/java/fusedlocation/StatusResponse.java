package fusedlocation;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import api.ResultWithStatus;
import parcelwriting.ParcelAndTaskUtils;
import safeparcel.SafeParcelableBase;

/**
 * Parcelable result that wraps a Status for the fused location callback.
 */
public final class StatusResponse extends SafeParcelableBase implements ResultWithStatus
{

    public final static Parcelable.Creator<StatusResponse> CREATOR;

    public final Status status;

    static
    {
        // The object built here is discarded; only the creator assignment below is kept.
        new StatusResponse(Status.q);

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
        // Field 1 holds the status within a length header that finishHeader closes.
        int headerPosition = ParcelAndTaskUtils.beginHeader(dest, 20293);
        ParcelAndTaskUtils.writeParcelable(dest, 1, this.status, flags);
        ParcelAndTaskUtils.finishHeader(dest, headerPosition);
    }

    @Override
    public final Status getStatus()
    {
        return status;
    }

}
