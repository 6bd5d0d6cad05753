// Stand-in for firebase-common's ExecutorsRegistrar: its lazily created scheduled executor.
package com.google.firebase.concurrent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import inject.ValueProvider;

public final class ExecutorsRegistrar {
    private static ScheduledExecutorService scheduler;

    public static final ValueProvider c = () -> {
        synchronized (ExecutorsRegistrar.class) {
            if (scheduler == null) {
                scheduler = Executors.newSingleThreadScheduledExecutor();
            }
            return scheduler;
        }
    };
}
