// Stand-in for the Realtime Database client's named node (a child key with its node).
package nodes;

public final class Entry {
    public final ChildKey name;
    public final Node node;

    public Entry(ChildKey name, Node node) {
        this.name = name;
        this.node = node;
    }
}
