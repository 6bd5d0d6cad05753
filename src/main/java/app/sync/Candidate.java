package app.sync;

import nodes.Node;

/** One user write: an overwrite of a node at path (or a merge of several), with its write id. */
public final class Candidate {
    public final long id;
    public final Path path;
    public final Node overwrite;
    public final Tree merge;
    /**
     * LocalRepo.setValue always sets this to true.
     */
    public final boolean enabled;

    public Candidate(long id, Path path, Node overwrite, Tree merge, boolean enabled) {
        this.id = id;
        this.path = path;
        this.overwrite = overwrite;
        this.merge = merge;
        this.enabled = enabled;
    }

    /**
     * A candidate with overwrite set counts as an overwrite whatever merge holds. With overwrite
     * null, it is a merge.
     */
    public boolean isOverwrite() {
        return overwrite != null;
    }

    public Node getOverwrite() {
        return overwrite;
    }

    public Tree getMerge() {
        return merge;
    }
}
