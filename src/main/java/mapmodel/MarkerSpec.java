package mapmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

import fusedlocation.ParcelHelper;

/**
 * The options of a marker to add: position, title, snippet, icon (null for the renderer's default) and the
 * icon's anchor as fractions of its width and height.
 */
public final class MarkerSpec implements Parcelable {

    public LatLng position;
    public String title;
    public String snippet;
    public BitmapDescriptor icon;
    /**
     * The defaults 0.5 and 1 put the icon's bottom centre on the position.
     */
    public float anchorU = 0.5f;
    public float anchorV = 1f;

    public MarkerSpec position(LatLng position) {
        this.position = position;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Written for a renderer in another process: the icon travels as its wrapped bitmap's binder. */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The renderer reads these fields by position. A null position is a 0 flag, and a null
        // icon is a null binder.
        ParcelHelper.writeParcelable(parcel, position);
        parcel.writeString(title);
        parcel.writeString(snippet);
        parcel.writeStrongBinder(icon == null ? null : icon.zza().asBinder());
        parcel.writeFloat(anchorU);
        parcel.writeFloat(anchorV);
    }
}
