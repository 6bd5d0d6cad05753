/*
 * Wraps a LocationRequest with its registration details and flattens them into a Parcel in a fixed
 * order. The receiving side reads the fields back by position, and FlushRequest embeds this object
 * behind a presence flag.
 */
package fusedlocation;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.LocationRequest;

import java.util.List;

/** A LocationRequest with the service-side details of its registration. */
public final class LocationRequestInternal implements Parcelable {

    public final LocationRequest request;
    public final List<LocationAvailabilityResponse> clients;
    public final boolean hiddenFromAppOps;
    public final boolean forceCoarse;
    public final String tag;
    public final boolean exemptFromThrottle;
    public final boolean bypass;
    public final String attributionTag;
    public final long expireAt;

    public LocationRequestInternal(LocationRequest request, List<LocationAvailabilityResponse> clients, boolean hiddenFromAppOps,
            boolean forceCoarse, String tag, boolean exemptFromThrottle, boolean bypass, String attributionTag, long expireAt) {
        this.request = request;
        this.clients = clients;
        this.hiddenFromAppOps = hiddenFromAppOps;
        this.forceCoarse = forceCoarse;
        this.tag = tag;
        this.exemptFromThrottle = exemptFromThrottle;
        this.bypass = bypass;
        this.attributionTag = attributionTag;
        this.expireAt = expireAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The inner request is written behind ParcelHelper's 0/1 presence flag, so it may be null.
        ParcelHelper.writeParcelable(dest, request);
        // writeTypedList writes -1 for a null list. Otherwise it writes the count, then each
        // identity behind its own null-or-present marker.
        dest.writeTypedList(clients);
        // writeBoolean stores each flag as an int, 0 or 1.
        dest.writeBoolean(hiddenFromAppOps);
        dest.writeBoolean(forceCoarse);
        dest.writeString(tag);
        dest.writeBoolean(exemptFromThrottle);
        dest.writeBoolean(bypass);
        dest.writeString(attributionTag);
        dest.writeLong(expireAt);
    }
}
