// Stand-in for Firebase Messaging's WakeLockHolder.
package com.google.firebase.messaging;

import android.content.Intent;

public final class WakeLockHolder {
    /** Completes a wakeful intent; this host takes no wake locks for messages, so none is released. */
    public static void completeWakefulIntent(Intent intent) {
    }
}
