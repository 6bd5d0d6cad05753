/*
 * Rebuilds a GoogleSignInAccount from a parcel in the safe-parcel layout. The object header gives
 * the end position, and tagged fields are read until that position is reached, each recognised
 * value being kept and all of them passed to the account constructor. Fields may arrive in any
 * order or be absent; absent ones stay null or zero, and a field id seen twice keeps its last
 * value.
 */
package app.signin.account;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class GoogleSignInAccountCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // validateObjectHeader returns the absolute data position where this object's fields end,
        // and the loop below must not read past it.
        int end = SafeParcelReader.validateObjectHeader(parcel);

        int versionCode = 0;
        String id = null, idToken = null, email = null, displayName = null, serverAuthCode = null, obfuscatedIdentifier = null, givenName = null, familyName = null;
        Uri uri = null;
        ArrayList<Scope> grantedScopes = null;

        long expirationTimeSecs = 0L;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The char cast keeps only the low 16 bits of the header as the field id, so a header
            // of 0x00100008 selects field 8, the expiration time; the full header is still passed
            // to each reader.
            switch ((char) header) {

                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;

                case 2:
                    id = SafeParcelReader.createString(parcel, header);
                    break;

                case 3:
                    idToken = SafeParcelReader.createString(parcel, header);
                    break;

                case 4:
                    email = SafeParcelReader.createString(parcel, header);
                    break;

                case 5:
                    displayName = SafeParcelReader.createString(parcel, header);
                    break;

                case 6:
                    uri = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
                    break;

                case 7:
                    serverAuthCode = SafeParcelReader.createString(parcel, header);
                    break;

                case 8:
                    expirationTimeSecs = SafeParcelReader.readLong(parcel, header);
                    break;

                case 9:
                    obfuscatedIdentifier = SafeParcelReader.createString(parcel, header);
                    break;

                case 10:
                    grantedScopes = SafeParcelReader.createTypedList(parcel, header, Scope.CREATOR);
                    break;

                case 11:
                    givenName = SafeParcelReader.createString(parcel, header);
                    break;

                case 12:
                    familyName = SafeParcelReader.createString(parcel, header);
                    break;

                default:
                    // Field ids outside 1 to 12 are skipped rather than rejected, so extra fields
                    // in the parcel do not stop parsing.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Fails if reading did not stop exactly at the end position.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new GoogleSignInAccount(versionCode, id, idToken, email, displayName, uri, serverAuthCode, expirationTimeSecs, obfuscatedIdentifier, grantedScopes, givenName, familyName);
    }

    @Override
    public final Object[] newArray(int size) {
        return new GoogleSignInAccount[size];
    }
}
