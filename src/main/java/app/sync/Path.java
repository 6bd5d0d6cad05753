/*
 * Holds an immutable list of child keys from the root. Child, join and parent copy the keys into a
 * new list, so a path never changes after it is built. Contains and relative work on key prefixes.
 * Equals and hashCode go by the key list alone, so a path parsed from "a/b" equals one built from
 * keys a and b.
 */
package app.sync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nodes.ChildKey;

/** A location in the database tree: the child keys from the root, e.g. /sources/all_sources. */
public final class Path {
    public static final Path EMPTY = new Path(Collections.<ChildKey>emptyList());

    public final List<ChildKey> keys;

    public Path(List<ChildKey> keys) {
        // The list is copied before it is wrapped, so later changes to the caller's list, or to
        // the subList views passed by parent and relative, never reach this path.
        this.keys = Collections.unmodifiableList(new ArrayList<>(keys));
    }

    public Path(ChildKey key) {
        this(Collections.singletonList(key));
    }

    /** Parses "a/b/c"; empty segments (leading, trailing or doubled slashes) are skipped. */
    public Path(String path) {
        List<ChildKey> list = new ArrayList<>();
        // For example, "/a//b/" splits into "", "a", "", "b" and keeps only a and b, while "" or
        // "/" gives the empty path.
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                list.add(new ChildKey(segment));
            }
        }
        this.keys = Collections.unmodifiableList(list);
    }

    public boolean isEmpty() {
        return keys.isEmpty();
    }

    public ChildKey lastKey() {
        // On the empty path this returns null rather than throwing.
        return keys.isEmpty() ? null : keys.get(keys.size() - 1);
    }

    public Path parent() {
        // The root has no parent, so callers must handle null here.
        return keys.isEmpty() ? null : new Path(keys.subList(0, keys.size() - 1));
    }

    public Path child(ChildKey key) {
        List<ChildKey> list = new ArrayList<>(keys);
        list.add(key);
        return new Path(list);
    }

    public Path join(Path other) {
        List<ChildKey> list = new ArrayList<>(keys);
        list.addAll(other.keys);
        return new Path(list);
    }

    /** True when other is this path or lies below it. */
    public boolean contains(Path other) {
        // This is a prefix test: /a contains /a and /a/b but not /ab or /. The empty path contains
        // every path.
        return other.keys.size() >= keys.size() && other.keys.subList(0, keys.size()).equals(keys);
    }

    /** The part of to below from; from must contain to. */
    public static Path relative(Path from, Path to) {
        if (!from.contains(to)) {
            throw new IllegalArgumentException("INTERNAL ERROR: " + to + " is not contained in " + from);
        }
        // For example, from /a and to /a/b/c give /b/c.
        return new Path(to.keys.subList(from.keys.size(), to.keys.size()));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Path && keys.equals(((Path) other).keys);
    }

    @Override
    public int hashCode() {
        return keys.hashCode();
    }

    @Override
    public String toString() {
        // The empty path prints as "/", not as an empty string.
        if (keys.isEmpty()) {
            return "/";
        }
        StringBuilder builder = new StringBuilder();
        for (ChildKey key : keys) {
            builder.append('/').append(key.name);
        }
        return builder.toString();
    }
}
