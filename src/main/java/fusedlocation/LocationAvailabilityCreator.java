package fusedlocation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class LocationAvailabilityCreator implements Parcelable.Creator
{

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        int createdFrom = SafeParcelReader.validateObjectHeader(parcel);
        IndexedListIterator emptyIterator = ImmutableList.EMPTY_ITERATOR;
        List features = RegularImmutableList.EMPTY;
        int firstNumber = 0;
        int secondNumber = 0;
        int thirdNumber = 0;
        String firstText = null;
        String secondText = null;
        String thirdText = null;
        LocationAvailabilityResponse nestedResponse = null;

        while(parcel.dataPosition() < createdFrom)
        {
            int header = parcel.readInt();
            switch ((char)header)
            {
                case '\u0001':
                    firstNumber = SafeParcelReader.readInt(parcel, header);
                    break;
                case '\u0002':
                    secondNumber = SafeParcelReader.readInt(parcel, header);
                    break;
                case '\u0003':
                    firstText = SafeParcelReader.createString(parcel, header);
                    break;
                case '\u0004':
                    secondText = SafeParcelReader.createString(parcel, header);
                    break;
                case '\u0005':
                    thirdNumber = SafeParcelReader.readInt(parcel, header);
                    break;
                case '\u0006':
                    thirdText = SafeParcelReader.createString(parcel, header);
                    break;
                case '\u0007':
                    nestedResponse = SafeParcelReader.createParcelable(parcel, header, LocationAvailabilityResponse.CREATOR);
                    break;
                case '\b':
                    features = SafeParcelReader.createTypedList(parcel, header, Feature.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }

        }

        SafeParcelReader.ensureAtEnd(parcel, createdFrom);
        return new LocationAvailabilityResponse(firstNumber, secondNumber, firstText, secondText, thirdText, thirdNumber, features, nestedResponse);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new LocationAvailabilityResponse[size];
    }


}
