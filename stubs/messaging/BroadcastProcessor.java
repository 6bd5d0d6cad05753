// Stand-in for Firebase Messaging's FcmBroadcastProcessor (binding to the messaging service).
package messaging;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class BroadcastProcessor {
    /** This host delivers messages to the service directly; there is no service binding to fall back to. */
    public static Task bindToService(Context context, Intent intent) {
        // Always fails here, while Firebase binds and delivers.
        return Tasks.forException(new UnsupportedOperationException("no messaging service binding here"));
    }
}
