// Stand-in for the Realtime Database client's auth token provider: holds the auth provider once available.
package com.google.firebase.database.android;

import java.util.concurrent.atomic.AtomicReference;

import interop.Connector;

public class AndroidAuthTokenProvider {
    public final AtomicReference<Connector> internalAuthProvider = new AtomicReference<>();
}
