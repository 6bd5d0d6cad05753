// Stand-in for the Realtime Database client's child key (the name of one child of a node).
package nodes;

public final class ChildKey implements Comparable<ChildKey> {
    public final String name;

    public ChildKey(String name) {
        this.name = name;
    }

    /** The reserved ".priority" child. */
    public boolean isPriorityChildName() {
        return ".priority".equals(name);
    }

    @Override
    public int compareTo(ChildKey other) {
        // Plain string order, while Firebase sorts integer keys numerically, ahead of others.
        return name.compareTo(other.name);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ChildKey && name.equals(((ChildKey) other).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
