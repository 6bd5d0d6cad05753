package fusedlocation;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Names a location receiver for the service: its kind, a registration it replaces, the location callback
 * binder, or a pending intent, and the tags it goes by.
 */
public final class RequestHolder implements Parcelable {

    public final int type;
    public final IBinder previous;
    public final IBinder callback;
    public final PendingIntent pendingIntent;
    public final String tag;
    public final String listenerId;

    public RequestHolder(int type, IBinder previous, IBinder callback, PendingIntent pendingIntent, String tag, String listenerId) {
        this.type = type;
        this.previous = previous;
        this.callback = callback;
        this.pendingIntent = pendingIntent;
        this.tag = tag;
        this.listenerId = listenerId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Read back by position, so this order must not change. Both binders and the pending
        // intent may be null.
        dest.writeInt(type);
        dest.writeStrongBinder(previous);
        dest.writeStrongBinder(callback);
        PendingIntent.writePendingIntentOrNullToParcel(pendingIntent, dest);
        dest.writeString(tag);
        dest.writeString(listenerId);
    }
}
