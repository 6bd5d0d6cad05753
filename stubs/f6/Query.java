// Stand-in for com.google.firebase.database.Query: a path, optionally ordered by a child and
// started at a value, with its listeners.
package f6;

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

    /** orderByChild("date"): the key of the quakes' origin time, moved into the method by R8. */
    public Query observeFromBeginning() {
        return new Query(repo, path, "date", startAt);
    }

    /** startAt(value). */
    public Query since(double value) {
        return new Query(repo, path, orderByChild, value);
    }

    /** keepSynced(keep). */
    public void setActive(boolean keep) {
        repo.keepSynced(getSpec(), keep);
    }

    /** addValueEventListener. */
    public ValueEventListener attach(ValueEventListener listener) {
        addEventRegistration(new EventRegistration(repo, listener, getSpec()));
        return listener;
    }

    /** addChildEventListener. */
    public ChildEventListener attach(ChildEventListener listener) {
        addEventRegistration(new EventRegistration(repo, listener, getSpec()));
        return listener;
    }

    public void addEventRegistration(EventRegistration registration) {
        repo.addEventRegistration(registration);
    }

    /** removeEventListener. */
    public void detach(ValueEventListener listener) {
        repo.removeEventRegistration(getSpec(), listener);
    }

    /** removeEventListener. */
    public void detach(ChildEventListener listener) {
        repo.removeEventRegistration(getSpec(), listener);
    }
}
