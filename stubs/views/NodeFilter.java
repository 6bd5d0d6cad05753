// Stand-in for the Realtime Database client's cache node: the cached node and which children it holds completely.
package views;

import nodes.ChildKey;
import nodes.DataNode;

public abstract class NodeFilter {
    public DataNode cache;

    public abstract boolean isCompleteForChild(ChildKey key);
}
