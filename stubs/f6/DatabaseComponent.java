// Stand-in for the Realtime Database's FirebaseApp component: one FirebaseDatabase per endpoint.
package f6;

import java.util.HashMap;
import java.util.Map;

import app.sync.Endpoint;

public final class DatabaseComponent {
    private final Map<Endpoint, Database> instances = new HashMap<>();

    public synchronized Database get(Endpoint endpoint) {
        Database database = instances.get(endpoint);
        if (database == null) {
            instances.put(endpoint, database = new Database(endpoint));
        }
        return database;
    }
}
