/*
 * Contract for registering with a RegistrarTarget and for adding listeners, each paired with the
 * Executor passed alongside it.
 */
package app.listeners;

import java.util.concurrent.Executor;

import com.google.firebase.messaging.RegistrarTarget;

public interface ListenerRegistrar {
    void register(RegistrarTarget target);

    void addListener(Executor executor, Listener listener);
}
