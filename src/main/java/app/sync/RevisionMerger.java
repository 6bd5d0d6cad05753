/*
 * Computes the value seen at a path by applying pending writes, called candidates, over an
 * existing node. current is a prebuilt tree used on the fast path. entries keeps every candidate
 * so that merge can rebuild a tree when some ids must be excluded or disabled ones included.
 */
package app.sync;

import java.util.ArrayList;
import java.util.List;

import nodes.Node;
import nodes.Nodes;

@SuppressWarnings("unused")
public final class RevisionMerger {
    /**
     * Accepts a candidate only when its enabled flag is set. The argument must be a Candidate.
     */
    public static final com.google.firebase.database.core.utilities.Predicate ENABLED_FILTER = new com.google.firebase.database.core.utilities.Predicate() {
        @Override
        public boolean evaluate(Object arg) {
            return ((Candidate)arg).enabled;
        }
    };

    public Tree current;
    public final ArrayList<Candidate> entries;
    /**
     * Starts at -1.
     */
    public Long revision;

    public RevisionMerger() {
        current = Tree.EMPTY;
        entries = new ArrayList<>();
        revision = Long.valueOf(-1);
    }

    /**
     * Builds a tree rooted at path from the candidates that pass filter, going through them in
     * list order. Candidates whose path is not related to path by contains in either direction add
     * nothing.
     */
    public static Tree merge(ArrayList<Candidate> candidates, com.google.firebase.database.core.utilities.Predicate filter, Path path) {
        Tree result = Tree.EMPTY;
        for (Candidate candidate : candidates) {
            if (filter.evaluate(candidate)) {
                Path writePath = candidate.path;
                if (!candidate.isOverwrite()) {
                    // When path contains the write's path, the write keeps its position relative
                    // to path.
                    if (path.contains(writePath)) {
                        result = result.addWrites(candidate.getMerge(), Path.relative(path, writePath));
                    }
                    else if (writePath.contains(path)) {
                        Path relativePath = Path.relative(writePath, path);
                        // An empty offset places the whole merge at the root. Otherwise only the
                        // node at that offset inside the merge is taken, and nothing is added if
                        // that node is null.
                        if (relativePath.isEmpty()) {
                            result = result.addWrites(candidate.getMerge(), Path.EMPTY);
                        }
                        else {
                            Node node = candidate.getMerge().nodeAt(relativePath);
                            if (node != null) {
                                result = result.addWrite(Path.EMPTY, node);
                            }
                        }
                    }
                }
                else if (path.contains(writePath)) {
                    result = result.addWrite(Path.relative(path, writePath), candidate.getOverwrite());
                }
                else if (writePath.contains(path)) {
                    // Overwrite above path: its node at the relative path, and the result is
                    // written at the root.
                    result = result.addWrite(Path.EMPTY, candidate.getOverwrite().getChild(Path.relative(writePath, path)));
                }
            }
        }

        return result;
    }

    /**
     * Returns the node at path after the writes are applied over existing, or null if there is no
     * value. With no exclusions and includeDisabled false, it answers from current. Otherwise it
     * rebuilds the tree from entries.
     */
    public Node resolve(Path path, Node existing, List<Long> excluded, boolean includeDisabled) {
        if (excluded.isEmpty() && !includeDisabled) {
            // A complete node stored at path is returned as it is, and existing is ignored.
            Node node = this.current.nodeAt(path);
            if (node != null) {
                return node;
            }

            Tree child = this.current.child(path);
            if (child.writes.isEmpty()) {
                return existing;
            }

            // With no base and no node at the subtree root, writes that lie only below the root
            // produce null rather than a value.
            if (existing == null && child.nodeAt(Path.EMPTY) == null) {
                return null;
            }

            // A null existing value falls back to the empty node as the base.
            return child.apply(existing == null ? Nodes.EMPTY : existing);
        }

        Tree child = this.current.child(path);
        // These shortcuts read current and apply only when disabled candidates are left out. With
        // includeDisabled set, every call goes to the rebuild below.
        if (!includeDisabled && child.writes.isEmpty()) {
            return existing;
        }

        if (!includeDisabled && existing == null && child.nodeAt(Path.EMPTY) == null) {
            return null;
        }

        // Rebuilds from all entries through WriteFilter. For example, excluded [7] drops the
        // candidate with id 7 and keeps the others on the same branch.
        return RevisionMerger.merge(this.entries, new WriteFilter(includeDisabled, excluded, path), path)
                .apply(existing == null ? Nodes.EMPTY : existing);
    }

    /** Accepts candidates that are visible, not excluded and on the same branch as the path. */
    public static final class WriteFilter implements com.google.firebase.database.core.utilities.Predicate {
        public final boolean includeDisabled;
        public final List excluded;
        public final Path path;

        public WriteFilter(boolean includeDisabled, List excluded, Path path) {
            this.includeDisabled = includeDisabled;
            this.excluded = excluded;
            this.path = path;
        }

        @Override
        public final boolean evaluate(Object arg) {
            Candidate candidate = (Candidate)arg;
            // Both containment directions are tested, so writes above path and writes below it
            // both pass.
            return (candidate.enabled || this.includeDisabled) && !this.excluded.contains(candidate.id) && (candidate.path.contains(this.path) || this.path.contains(candidate.path));
        }
    }
}
