// Stand-in for com.google.firebase.analytics.FirebaseAnalytics: logs each event (android.util.Log)
// and records it while collection is enabled.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Events are only logged and recorded here, where the library uploads them, and getInstance's
 * context goes unused.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** The events logged so far, as "name {params}". */
    public final List<String> events = new CopyOnWriteArrayList<>();
    private volatile boolean collectionEnabled = true;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        if (!collectionEnabled) {
            return;
        }
        String event = name + " " + (params == null ? "{}" : params.toString());
        Log.i("FirebaseAnalytics", "Logging event: " + event);
        events.add(event);
    }
}
