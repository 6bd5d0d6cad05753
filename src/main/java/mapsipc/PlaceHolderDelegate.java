package mapsipc;

import android.graphics.Bitmap;
import android.os.IInterface;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * The renderer's bitmap-descriptor factory: wraps a bitmap as a marker icon.
 */
public interface PlaceHolderDelegate extends IInterface {

    /**
     * Wraps the bitmap inside the renderer. The result is an opaque wrapper.
     */
    IObjectWrapper fromBitmap(Bitmap bitmap);
}
