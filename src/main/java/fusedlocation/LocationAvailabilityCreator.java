package fusedlocation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import features.ApiFeature;
import safeparcel.ParcelReader;

public final class LocationAvailabilityCreator implements Parcelable.Creator
{

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        int createdFrom = ParcelReader.validateObjectHeader(parcel);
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
                    firstNumber = ParcelReader.readIntField(parcel, header);
                    break;
                case '\u0002':
                    secondNumber = ParcelReader.readIntField(parcel, header);
                    break;
                case '\u0003':
                    firstText = ParcelReader.createString(parcel, header);
                    break;
                case '\u0004':
                    secondText = ParcelReader.createString(parcel, header);
                    break;
                case '\u0005':
                    thirdNumber = ParcelReader.readIntField(parcel, header);
                    break;
                case '\u0006':
                    thirdText = ParcelReader.createString(parcel, header);
                    break;
                case '\u0007':
                    nestedResponse = ParcelReader.createParcelable(parcel, header, LocationAvailabilityResponse.CREATOR);
                    break;
                case '\b':
                    features = ParcelReader.createTypedList(parcel, header, ApiFeature.CREATOR);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
            }

        }

        ParcelReader.ensureAtEnd(parcel, createdFrom);
        return new LocationAvailabilityResponse(firstNumber, secondNumber, firstText, secondText, thirdText, thirdNumber, features, nestedResponse);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new LocationAvailabilityResponse[size];
    }


}
