package fusedlocation;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel helpers of the binder layers: a nullable Parcelable goes as an int presence flag (0/1) and then its
 * own fields; a nullable interface goes as its binder.
 */
public class ParcelHelper {

    /** The value a written boolean flag starts from. */
    public static int initFlag = 0;

    public static <T extends Parcelable> T createParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        // 0 means null and nothing follows. Any other value hands the following bytes to the
        // creator.
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }

    public static void writeParcelable(Parcel parcel, Parcelable value) {
        // Writes the flag that createParcelable expects: 0 alone for null, 1 followed by the
        // object's own fields.
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    public static void writeStrongBinder(Parcel parcel, IInterface value) {
        // A null interface goes as a null binder, which the reader gets back as null.
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }

    /** Throws when a call's parcel holds more data than the receiver read. */
    public static void enforceNoDataAvail(Parcel parcel) {
        // dataAvail counts the bytes after the read position. A reader that stops one field short
        // leaves a positive count and throws.
        int left = parcel.dataAvail();
        if (left > 0) {
            throw new android.os.BadParcelableException("Parcel data not fully consumed, unread size: " + left);
        }
    }
}
