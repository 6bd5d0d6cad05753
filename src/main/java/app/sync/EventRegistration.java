package app.sync;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.ValueEventListener;
import nodes.Entry;
import nodes.Node;
import nodes.Nodes;

/**
 * One listener (a ValueEventListener or a ChildEventListener) on one query. It remembers the data
 * the listener has seen and raises only what changed.
 */
public final class EventRegistration {
    public final LocalRepo repo;
    public final Object listener;
    public final QuerySpec spec;
    /** Set when the registration is removed; events already queued for it are then dropped. */
    public volatile boolean zombied;
    /**
     * null until the first raise, then the node last passed in.
     */
    private Node last;

    public EventRegistration(LocalRepo repo, Object listener, QuerySpec spec) {
        this.repo = repo;
        this.listener = listener;
        this.spec = spec;
    }

    /** Raises the events that take the listener from the data it saw to node. */
    void raise(Node node) {
        Node before = last;
        // Updated before any event is posted, so the next raise compares against this node even if
        // these events have not run yet.
        last = node;
        DatabaseReference ref = new DatabaseReference(repo, spec.path);
        if (listener instanceof ValueEventListener) {
            // Value listeners get one snapshot of the whole node, and only when it differs from
            // the last one.
            if (!node.equals(before)) {
                DataSnapshot snapshot = new DataSnapshot(ref, node);
                post(() -> ((ValueEventListener) listener).onDataChange(snapshot));
            }
            return;
        }
        ChildEventListener children = (ChildEventListener) listener;
        // On the first raise there is no earlier data, so every child counts as added.
        Node old = before == null ? Nodes.EMPTY : before;
        // Removals are posted before any add or change.
        for (Entry entry : old) {
            if (node.immediateChild(entry.name).isEmpty()) {
                DataSnapshot snapshot = new DataSnapshot(ref.child(entry.name.name), entry.node);
                post(() -> children.onChildRemoved(snapshot));
            }
        }
        String previous = null;
        for (Entry entry : node) {
            Node was = old.immediateChild(entry.name);
            DataSnapshot snapshot = new DataSnapshot(ref.child(entry.name.name), entry.node);
            // An effectively final copy for the lambda: the name of the child before this one in
            // node's order, null for the first.
            String previousKey = previous;
            if (was.isEmpty()) {
                post(() -> children.onChildAdded(snapshot, previousKey));
            } else if (!was.equals(entry.node)) {
                post(() -> children.onChildChanged(snapshot, previousKey));
            }
            previous = entry.name.name;
        }
    }

    private void post(Runnable event) {
        repo.eventRaiser.raise(() -> {
            // Checked when the event runs, not when it is posted, so removing the registration
            // drops events already queued.
            if (!zombied) {
                event.run();
            }
        });
    }
}
