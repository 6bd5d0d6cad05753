// Stand-in for Firebase Messaging's RequestDeduplicator: the token requests in flight, by key.
package messaging;

import java.util.HashMap;
import java.util.Map;

public final class PendingRequests {
    public final Map<String, Object> requests = new HashMap<>();
}
