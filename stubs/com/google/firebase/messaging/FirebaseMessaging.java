// Stand-in for com.google.firebase.messaging.FirebaseMessaging: topic subscriptions are recorded
// (there is no push server to tell).
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    /** The topics subscribed to. */
    public final Set<String> topics = new CopyOnWriteArraySet<>();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    // Library-internal state named by app.callbacks.MultiCallback (auto-init and topic sync; no app path).
    public static Store store;
    public final com.google.firebase.FirebaseApp firebaseApp = com.google.firebase.FirebaseApp.getInstance();
    public final AutoInit autoInit = new AutoInit();

    /** Auto-init: an explicit setting, null until one is made (then the app's default decides). */
    public static final class AutoInit {
        public Boolean autoInitEnabled;

        /** Reads the stored setting; this host stores none. */
        public void initialize() {
        }
    }

    public Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        Log.d("FirebaseMessaging", "Subscribed to topic " + topic);
        // Completes at once; the real task completes only after the server answers.
        return Tasks.forResult(null);
    }
}
