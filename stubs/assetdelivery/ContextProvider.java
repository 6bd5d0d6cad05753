// Stand-in for a Play Asset Delivery context supplier.
package assetdelivery;

import android.content.Context;

public interface ContextProvider {
    Context getContext();
}
