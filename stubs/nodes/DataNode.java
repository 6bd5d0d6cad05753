// Stand-in for the Realtime Database client's indexed node: the node a snapshot holds.
package nodes;

public final class DataNode {
    public final Node node;

    public DataNode(Node node) {
        this.node = node;
    }
}
