// Stand-in for com.google.firebase.auth.FirebaseAuth: anonymous sign-in yields a local user with
// a random uid (kept for the process). Listeners are told on the main looper when added and when
// the user changes, as the real client does. Making a new user needs the server: with no network
// connection the sign-in fails.
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static FirebaseAuth instance;

    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        mainHandler.post(() -> listener.onAuthStateChanged(this));
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    /** Signs in a new anonymous user, or answers with the user already signed in. */
    public Task<AuthResult> signInAnonymously() {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        mainHandler.post(() -> {
            FirebaseUser user = currentUser;
            if (user == null && !connected()) {
                // A new user is made by the auth server: with no connection the sign-in fails.
                source.setException(new IOException("A network error has occurred (no connection)"));
                return;
            }
            if (user == null) {
                user = currentUser = new FirebaseUser(UUID.randomUUID().toString());
                Log.d("FirebaseAuth", "signed in anonymously as " + user.getUid());
                for (AuthStateListener listener : listeners) {
                    listener.onAuthStateChanged(this);
                }
            }
            FirebaseUser signedIn = user;
            source.setResult(() -> signedIn);
        });
        return source.getTask();
    }

    /** Whether the device has a connected network (as the app's ConnectivityManager reports it). */
    private static boolean connected() {
        Context context = ActivityThread.currentApplication();
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
