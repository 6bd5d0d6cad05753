/*
 * Listens, unlistens and writes go straight to the in-process DatabaseServer. Each query spec has
 * at most one server listener, created when the first registration or keepSynced asks for it and
 * removed once neither remains. Data the server sends is cached per spec and raised to every
 * registration on that spec. Paths under .info never reach the server and are answered from a
 * fixed node. Writes are recorded in pendingWrites before they are sent. The maps are touched only
 * from synchronized methods or private helpers called by them.
 */
package app.sync;

import android.util.Log;

import com.google.firebase.database.DatabaseServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.DatabaseError;
import nodes.Node;

/**
 * The client's repo for one database: sends listens, unlistens and writes to the server, keeps the
 * last data of each listened query and hands it to the query's registrations.
 */
public final class LocalRepo {
    private static final String TAG = "LocalRepo";

    public final RepoContext context;
    public final Endpoint endpoint;
    public final EventRaiser eventRaiser;
    /** Writes sent and not yet acknowledged. */
    public final RevisionMerger pendingWrites = new RevisionMerger();

    private final DatabaseServer server = DatabaseServer.get();
    /**
     * A spec stays a key here only while its list is non-empty, which unlistenIfUnused relies on.
     */
    private final Map<QuerySpec, List<EventRegistration>> registrations = new HashMap<>();
    /**
     * At most one server listener per spec; the lambda kept here is the handle later passed to
     * unlisten.
     */
    private final Map<QuerySpec, DatabaseServer.Listener> listens = new HashMap<>();
    /**
     * The last data the server sent per spec, so a new registration gets the current value at
     * once; dropped when the spec is unlistened.
     */
    private final Map<QuerySpec, Node> cache = new HashMap<>();
    /**
     * Specs kept listened by keepSynced even with no registration.
     */
    private final Set<QuerySpec> synced = new HashSet<>();
    /** .info is answered here: this client is always connected to the in-process server. */
    private final Node info = Node.fromValue(Collections.singletonMap("connected", true));
    /**
     * Write ids grow from 0 per repo; completeWrite uses them to find the acknowledged write.
     */
    private long nextWriteId;

    public LocalRepo(RepoContext context, Endpoint endpoint) {
        this.context = context;
        this.endpoint = endpoint;
        this.eventRaiser = new EventRaiser(context);
        Log.d(TAG, "Connected to " + endpoint + ", namespace " + endpoint.path);
    }

    public synchronized void addEventRegistration(EventRegistration registration) {
        QuerySpec spec = registration.spec;
        // Example: ".info/connected" has keys [".info", "connected"]; the sublist ["connected"]
        // picks the true child of info, raised once, and the registration is never stored or
        // listened.
        if (!spec.path.isEmpty() && spec.path.keys.get(0).name.equals(".info")) {
            registration.raise(info.getChild(new Path(spec.path.keys.subList(1, spec.path.keys.size()))));
            return;
        }
        List<EventRegistration> list = registrations.get(spec);
        if (list == null) {
            registrations.put(spec, list = new ArrayList<>());
        }
        list.add(registration);
        // An already listened spec hands its cached data to the newcomer now, so it does not wait
        // for the server's next data.
        Node node = cache.get(spec);
        if (node != null) {
            registration.raise(node);
        }
        // Does nothing when the spec already has a server listener.
        listen(spec);
    }

    /** Removes the listener from the query; from a plain reference, from every query at its path. */
    public synchronized void removeEventRegistration(QuerySpec spec, Object listener) {
        // Example: a spec at /a with neither orderByChild nor startAt removes the listener from /a
        // and from every ordered query at /a; a spec with either set matches only an equal spec.
        boolean everyQuery = spec.orderByChild == null && spec.startAt == null;
        // Iterates a copy because matching specs may be removed from the map inside the loop.
        for (QuerySpec registered : new ArrayList<>(registrations.keySet())) {
            if (everyQuery ? registered.path.equals(spec.path) : registered.equals(spec)) {
                List<EventRegistration> list = registrations.get(registered);
                for (Iterator<EventRegistration> it = list.iterator(); it.hasNext(); ) {
                    EventRegistration registration = it.next();
                    // Identity comparison, so only the very listener object given is removed;
                    // marking it zombied drops events already posted for it.
                    if (registration.listener == listener) {
                        registration.zombied = true;
                        it.remove();
                    }
                }
                // The server listener goes only when the spec's last registration is gone and
                // keepSynced is not holding it.
                if (list.isEmpty()) {
                    registrations.remove(registered);
                    unlistenIfUnused(registered);
                }
            }
        }
    }

    public synchronized void keepSynced(QuerySpec spec, boolean keep) {
        if (keep) {
            synced.add(spec);
            listen(spec);
        } else {
            synced.remove(spec);
            unlistenIfUnused(spec);
        }
    }

    public synchronized void setValue(Path path, Node node, DatabaseReference.CompletionListener callback) {
        // Post-increment: the first write gets id 0.
        long writeId = nextWriteId++;
        pendingWrites.entries.add(new Candidate(writeId, path, node, null, true));
        // current grows write by write here; completeWrite rebuilds it from the remaining entries
        // instead.
        pendingWrites.current = pendingWrites.current.addWrite(path, node);
        pendingWrites.revision = writeId;
        server.put(path.toString(), node.toJson());
        // The in-process server applies the write at once; its answer is "ok" (a null status).
        new ValueUpdateListener(this, path, writeId, callback).onRequestResult(null, null);
    }

    private void listen(QuerySpec spec) {
        if (!listens.containsKey(spec)) {
            DatabaseServer.Listener listener = json -> onServerData(spec, json);
            listens.put(spec, listener);
            // Ordering and start values pass straight through; for a plain reference both are
            // null.
            server.listen(spec.path.toString(), spec.orderByChild, spec.startAt, listener);
        }
    }

    private void unlistenIfUnused(QuerySpec spec) {
        if (!registrations.containsKey(spec) && !synced.contains(spec)) {
            DatabaseServer.Listener listener = listens.remove(spec);
            if (listener != null) {
                server.unlisten(listener);
            }
            // The cache goes with the listener, so a later listen starts without old data.
            cache.remove(spec);
        }
    }

    private synchronized void onServerData(QuerySpec spec, Object json) {
        Node node = Node.fromValue(json);
        cache.put(spec, node);
        List<EventRegistration> list = registrations.get(spec);
        if (list != null) {
            for (EventRegistration registration : new ArrayList<>(list)) {
                // raise only posts events to the handler, so listeners run later, outside this
                // lock.
                registration.raise(node);
            }
        }
    }

    public static void reportResult(LocalRepo repo, String operation, Path path, DatabaseError error) {
        // Only failures are logged; a null error means success and does nothing.
        if (error != null) {
            Log.w(TAG, operation + " at " + path + " failed: " + error.getMessage());
        }
    }

    /** The server acknowledged the write: it is no longer pending. */
    public static void completeWrite(LocalRepo repo, long writeId, Path path, DatabaseError error) {
        synchronized (repo) {
            RevisionMerger writes = repo.pendingWrites;
            // Removes every candidate with that id, then rebuilds current from the writes still
            // pending, merged from the root with ENABLED_FILTER.
            writes.entries.removeIf(candidate -> candidate.id == writeId);
            writes.current = RevisionMerger.merge(writes.entries, RevisionMerger.ENABLED_FILTER, Path.EMPTY);
        }
    }
}
