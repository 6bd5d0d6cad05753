package app.listeners;

import java.util.concurrent.Executor;

import m7.m_2;

public interface ListenerRegistrar {
    /**
     * Attaches this registrar to the given target.
     */
    void register(m_2 target);

    /**
     * Listeners are invoked on the supplied executor.
     */
    void addListener(Executor executor, Listener listener);
}
