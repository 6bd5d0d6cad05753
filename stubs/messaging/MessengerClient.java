// Stand-in for the Play services messenger wrapper (IMessengerCompat) used by Firebase Messaging's IPC.
package messaging;

import android.os.IBinder;

public final class MessengerClient {
    public MessengerClient(IBinder binder) {
    }
}
