package app.sync;

import java.util.Objects;

/** What a listen asks for: a path, optionally ordered by a child with a start value. */
public final class QuerySpec {
    public final Path path;
    public final String orderByChild;
    public final Double startAt;

    public QuerySpec(Path path, String orderByChild, Double startAt) {
        this.path = path;
        this.orderByChild = orderByChild;
        this.startAt = startAt;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof QuerySpec)) {
            return false;
        }
        QuerySpec spec = (QuerySpec) other;
        // Double.equals compares startAt, so 0.0 and -0.0 differ, and null (no start) differs from
        // 0.0.
        return path.equals(spec.path) && Objects.equals(orderByChild, spec.orderByChild)
                && Objects.equals(startAt, spec.startAt);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals, so equal specs fall in the same bucket.
        return Objects.hash(path, orderByChild, startAt);
    }
}
