// Stand-in for Firebase Messaging's component registrar (its component factory).
package com.google.firebase.messaging;

import components.ComponentLookup;

public final class FirebaseMessagingRegistrar {
    public static Object a(ComponentLookup container) {
        throw new UnsupportedOperationException("Firebase components are not part of this build");
    }
}
