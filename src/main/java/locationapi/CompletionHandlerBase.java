/*
 * Decodes incoming location-callback transactions and routes each one to an abstract handler that
 * a subclass supplies. Subclasses therefore receive typed results rather than raw parcels.
 */
package locationapi;

import android.os.Parcel;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

import binderstub.BinderStubBase;
import fusedlocation.ParcelHelper;

/**
 * The location callback binder of one registration: code 1 brings a LocationResult, code 2 a LocationAvailability,
 * code 3 says the registration was removed.
 */
public abstract class CompletionHandlerBase extends BinderStubBase implements CompletionHandler {

    protected CompletionHandlerBase() {
        super("com.google.android.gms.location.ILocationCallback", 1);
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code == 1) {
            // The payload is a presence flag followed by the result, so deliverResult can receive
            // null. Leftover bytes throw BadParcelableException before anything is delivered.
            LocationResult result = ParcelHelper.createParcelable(data, LocationResult.CREATOR);
            ParcelHelper.enforceNoDataAvail(data);
            deliverResult(result);
        } else if (code == 2) {
            LocationAvailability availability = ParcelHelper.createParcelable(data, LocationAvailability.CREATOR);
            ParcelHelper.enforceNoDataAvail(data);
            deliverAvailability(availability);
        } else if (code == 3) {
            complete();
        } else {
            // An unknown code returns false, so the binder reports the transaction as unhandled.
            return false;
        }
        return true;
    }

    public abstract void deliverResult(LocationResult result);

    public abstract void deliverAvailability(LocationAvailability availability);
}
