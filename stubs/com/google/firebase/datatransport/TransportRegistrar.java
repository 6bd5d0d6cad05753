// Stand-in for DataTransport's component registrar (its component factory).
package com.google.firebase.datatransport;

import components.ComponentLookup;

public final class TransportRegistrar {
    public static Object a(ComponentLookup container) {
        throw new UnsupportedOperationException("Firebase components are not part of this build");
    }
}
