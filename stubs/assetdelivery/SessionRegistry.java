// Stand-in for Play Asset Delivery's session registry: the sessions by id.
package assetdelivery;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class SessionRegistry {
    public final Map<Integer, SessionEntry> sessions = new HashMap<>();

    public static String packName(Bundle bundle) {
        throw new UnsupportedOperationException("Play Asset Delivery is not part of this build");
    }
}
