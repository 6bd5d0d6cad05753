// Stand-in for the Realtime Database's FirebaseApp component: one FirebaseDatabase per endpoint.
package com.google.firebase.database;


import java.util.HashMap;
import java.util.Map;

import app.sync.Endpoint;

public final class FirebaseDatabaseComponent {
    private final Map<Endpoint, FirebaseDatabase> instances = new HashMap<>();

    public synchronized FirebaseDatabase get(Endpoint endpoint) {
        FirebaseDatabase database = instances.get(endpoint);
        if (database == null) {
            instances.put(endpoint, database = new FirebaseDatabase(endpoint));
        }
        return database;
    }
}
