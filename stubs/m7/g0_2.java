// Stand-in for Firebase Messaging's WakeLockHolder.
package m7;

import android.content.Intent;

public final class g0_2 {
    /** Completes a wakeful intent; this host takes no wake locks for messages, so none is released. */
    public static void a(Intent intent) {
    }
}
