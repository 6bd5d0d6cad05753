/*
 * Builds a LocalRepo for each context and URL pair and records it per RepoContext. Each repo is
 * keyed by an https URL made from the endpoint's host and path. createLocalRepo2 goes through
 * SHARED, and the context is initialized before its first repo is created.
 */
package app.sync;

import java.util.HashMap;
import java.util.Map;

public final class RepoRegistry {
    public static final RepoRegistry SHARED = new RepoRegistry();
    public final HashMap repos;

    public static LocalRepo createLocalRepo2(RepoContext context, Endpoint endpoint) {
        return SHARED.createLocalRepo(context, endpoint);
    }

    private LocalRepo createLocalRepo(RepoContext app, Endpoint connection) {
        String connectionUrl;
        LocalRepo source;
        // Checking and setting the flag under the context's lock means initialize() runs at most
        // once per context among callers that pass through here.
        synchronized (app) {
            if(!(app.initialized)) {
                app.initialized = true;
                app.initialize();
            }
        }
        String hoste = connection.host;
        StringBuilder builder = new StringBuilder();
        builder.append("https://");
        builder.append(hoste);
        builder.append("/");
        builder.append(connection.path);
        connectionUrl = builder.toString();
        // The outer map and each per-context map are changed only while holding this lock.
        synchronized (this.repos) {
            if (!(this.repos.containsKey(app))) {
                HashMap map = new HashMap();
                this.repos.put(app, map);
            }
            Map map = (Map) this.repos.get(app);
            if (!(map.containsKey(connectionUrl))) {
                source = new LocalRepo(app, connection);
                map.put(connectionUrl, source);
            } else {
               // A second call with the same context and URL throws rather than returning the repo
               // already stored.
               throw new IllegalStateException("createLocalRepo() called for existing repo.");
            }
        }
        return source;
    }

    public RepoRegistry() {
        this.repos = new HashMap();
    }
}
