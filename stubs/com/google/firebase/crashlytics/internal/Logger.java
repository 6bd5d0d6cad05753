// Stand-in for Crashlytics' Logger.
package com.google.firebase.crashlytics.internal;

import android.util.Log;

public final class Logger {
    public static final Logger DEFAULT_LOGGER = new Logger();

    /**
     * No level check, unlike the library.
     */
    public void d(String message) {
        Log.d("FirebaseCrashlytics", message);
    }

    public void w(String message, Throwable t) {
        Log.w("FirebaseCrashlytics", message, t);
    }
}
