package apicore;

import android.os.Handler;
import android.os.Looper;

import java.util.Objects;

/**
 * Holds a registered listener and delivers notifications to it on the looper it was registered on; clearing
 * {@link #listener} makes later notifications fail instead of reaching it.
 */
public final class ListenerHolder {

    /**
     * Volatile, because it can be cleared from any thread while the looper thread reads it.
     */
    public volatile Object listener;
    public volatile ListenerKey key;
    private final Handler handler;

    public ListenerHolder(Object listener, Looper looper, String type) {
        this.listener = listener;
        // The key keeps the listener given here. Clearing listener later leaves the key unchanged.
        this.key = new ListenerKey(listener, type);
        this.handler = new Handler(looper);
    }

    public void notifyListener(Notifier notifier) {
        // Posted, so delivery runs on the registration looper after work already queued there. A
        // listener cleared before then gets onDeliveryFailed.
        handler.post(() -> {
            Object current = listener;
            if (current == null) {
                notifier.onDeliveryFailed();
                return;
            }
            try {
                notifier.deliver(current);
            } catch (RuntimeException e) {
                // The failure is reported first. The exception is then rethrown on the looper
                // thread.
                notifier.onDeliveryFailed();
                throw e;
            }
        });
    }

    /** One notification for a held listener. */
    public interface Notifier {
        void deliver(Object listener);

        void onDeliveryFailed();
    }

    /** Identifies a registration: the listener object and its type name. */
    public static final class ListenerKey {
        public final Object listener;
        public final String type;

        public ListenerKey(Object listener, String type) {
            this.listener = listener;
            this.type = type;
        }

        @Override
        public boolean equals(Object o) {
            // Listeners compare by identity, so two distinct but equal listener objects give
            // different keys.
            return o instanceof ListenerKey && ((ListenerKey) o).listener == listener && ((ListenerKey) o).type.equals(type);
        }

        @Override
        public int hashCode() {
            // identityHashCode matches the identity test in equals.
            return Objects.hash(System.identityHashCode(listener), type);
        }
    }
}
