// Stand-in for com.google.firebase.database.Query: a path, optionally ordered by a child and
// started at a value, with its listeners.
package com.google.firebase.database;


import app.sync.EventRegistration;
import app.sync.LocalRepo;
import app.sync.Path;
import app.sync.QuerySpec;

public class Query {
    public final LocalRepo repo;
    public final Path path;
    public final String orderByChild;
    public final Double startAt;

    public Query(LocalRepo repo, Path path, String orderByChild, Double startAt) {
        this.repo = repo;
        this.path = path;
        this.orderByChild = orderByChild;
        this.startAt = startAt;
    }

    public QuerySpec getSpec() {
        return new QuerySpec(path, orderByChild, startAt);
    }

    /**
     * A second orderBy replaces the first; the library throws on combining orderBy calls.
     */
    public Query orderByChild(String childKey) {
        return new Query(repo, path, childKey, startAt);
    }

    /**
     * A second startAt replaces the first; the library throws instead.
     */
    public Query startAt(double value) {
        return new Query(repo, path, orderByChild, value);
    }

    public void keepSynced(boolean keep) {
        repo.keepSynced(getSpec(), keep);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        addEventRegistration(new EventRegistration(repo, listener, getSpec()));
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        addEventRegistration(new EventRegistration(repo, listener, getSpec()));
        return listener;
    }

    public void addEventRegistration(EventRegistration registration) {
        repo.addEventRegistration(registration);
    }

    public void removeEventListener(ValueEventListener listener) {
        repo.removeEventRegistration(getSpec(), listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        repo.removeEventRegistration(getSpec(), listener);
    }
}
