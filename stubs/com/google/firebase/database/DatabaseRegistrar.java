// Stand-in for the Realtime Database's component registrar (its component factory).
package com.google.firebase.database;

import components.ComponentLookup;

public final class DatabaseRegistrar {
    public static Object a(ComponentLookup container) {
        throw new UnsupportedOperationException("Firebase components are not part of this build");
    }
}
