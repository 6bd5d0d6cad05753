package fusedlocation;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StatusResponseCreator implements Parcelable.Creator
{

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        int createdFrom = SafeParcelReader.validateObjectHeader(parcel);
        Status status = null;
        while(parcel.dataPosition() < createdFrom)
        {
            int readInt = parcel.readInt();
            if((char)readInt != '\u0001')
            {
                SafeParcelReader.skipUnknownField(parcel, readInt);
            }
            else
            {
                status = SafeParcelReader.createParcelable(parcel, readInt, Status.CREATOR);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, createdFrom);
        return new StatusResponse(status);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new StatusResponse[size];
    }

}
