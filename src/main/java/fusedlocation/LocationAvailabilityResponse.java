/*
 * Serializes a client identity in SafeParcel form. writeToParcel opens an object header, writes
 * each field under its own numeric id, then closes the header so that it records the object's
 * length. Identities can nest: the nested field is written as another instance of this class,
 * inside the outer object's header.
 */
package fusedlocation;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.List;

/** Identifies a client of the location service: two numbers, three texts, a number, its features and a nested identity. */
public final class LocationAvailabilityResponse extends AbstractSafeParcelable {

    /**
     * Parcel readers look up the creator of a Parcelable through this CREATOR field.
     */
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<LocationAvailabilityResponse> CREATOR = new LocationAvailabilityCreator();

    public final int firstNumber;
    public final int secondNumber;
    public final String firstText;
    public final String secondText;
    public final String thirdText;
    public final int thirdNumber;
    public final List<Feature> features;
    public final LocationAvailabilityResponse nested;

    public LocationAvailabilityResponse(int firstNumber, int secondNumber, String firstText, String secondText, String thirdText,
            int thirdNumber, List<Feature> features, LocationAvailabilityResponse nested) {
        this.firstNumber = firstNumber;
        this.secondNumber = secondNumber;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.thirdNumber = thirdNumber;
        this.features = features;
        this.nested = nested;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, firstNumber);
        SafeParcelWriter.writeInt(dest, 2, secondNumber);
        SafeParcelWriter.writeString(dest, 3, firstText, false);
        SafeParcelWriter.writeString(dest, 4, secondText, false);
        // Field ids need not follow declaration order: thirdNumber is id 5 and thirdText is id 6.
        // A reader matches fields by id, not by position.
        SafeParcelWriter.writeInt(dest, 5, thirdNumber);
        SafeParcelWriter.writeString(dest, 6, thirdText, false);
        // With the false flag, a null nested identity, string or list is left out of the parcel
        // rather than written as a null marker.
        SafeParcelWriter.writeParcelable(dest, 7, nested, flags, false);
        SafeParcelWriter.writeTypedList(dest, 8, features, false);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }
}
