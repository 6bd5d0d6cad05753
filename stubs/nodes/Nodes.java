// Stand-in for the Realtime Database client's empty node.
package nodes;

import java.util.TreeMap;

public final class Nodes {
    public static final Node EMPTY = new Node(null, new TreeMap<>());

    private Nodes() {
    }
}
