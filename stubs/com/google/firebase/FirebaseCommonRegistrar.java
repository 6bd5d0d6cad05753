// Stand-in for firebase-common's FirebaseCommonRegistrar (its library-version value helper).
package com.google.firebase;

public final class FirebaseCommonRegistrar {
    /** A value safe for a library-version entry: spaces and slashes become underscores. */
    public static String a(String value) {
        return value.replace(' ', '_').replace('/', '_');
    }
}
