// Stand-in for DataTransport's Encoding (transport-api is not served): the name of a payload encoding.
package com.google.android.datatransport;

public final class Encoding {
    /**
     * The name is dropped; DataTransport's Encoding keeps it.
     */
    public Encoding(String name) {
    }
}
