/*
 * Packs one registration change into a Parcel for the location service. The receiver reads the
 * fields back by position, so the write order in writeToParcel is the wire format.
 */
package fusedlocation;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An update to a location registration: operation 1 registers, 2 removes; it carries the request, the
 * location callback binder and the binder that is told the outcome.
 */
public final class FlushRequest implements Parcelable {

    public final int operation;
    public final LocationRequestInternal request;
    public final IBinder listener;
    public final IBinder callback;
    public final PendingIntent pendingIntent;
    public final IBinder resultCallback;
    public final String listenerId;

    public FlushRequest(int operation, LocationRequestInternal request, IBinder listener, IBinder callback,
            PendingIntent pendingIntent, IBinder resultCallback, String listenerId) {
        this.operation = operation;
        this.request = request;
        this.listener = listener;
        this.callback = callback;
        this.pendingIntent = pendingIntent;
        this.resultCallback = resultCallback;
        this.listenerId = listenerId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(operation);
        // The request goes behind an int presence flag: 0 when it is null, or 1 followed by its
        // own fields.
        ParcelHelper.writeParcelable(dest, request);
        // Binders may be null, and writeStrongBinder records a null reference. The pending intent
        // after them uses the platform's nullable writer, so a null intent is written in the same
        // way.
        dest.writeStrongBinder(listener);
        dest.writeStrongBinder(callback);
        PendingIntent.writePendingIntentOrNullToParcel(pendingIntent, dest);
        dest.writeStrongBinder(resultCallback);
        dest.writeString(listenerId);
    }
}
