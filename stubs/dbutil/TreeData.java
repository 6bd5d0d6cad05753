// Stand-in for the Realtime Database client's immutable tree: a value at this point and the
// subtrees under each child key.
package dbutil;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import nodes.ChildKey;

public final class TreeData {
    public static final TreeData EMPTY = new TreeData(null, new Children());

    public final Object value;
    public final Children children;

    public TreeData(Object value, Children children) {
        this.value = value;
        this.children = children;
    }

    public boolean isEmpty() {
        return value == null && children.isEmpty();
    }

    /** Children by key, iterable as map entries. */
    public static final class Children extends TreeMap<ChildKey, TreeData>
            implements Iterable<Map.Entry<ChildKey, TreeData>> {
        public Children() {
        }

        public Children(Map<ChildKey, TreeData> other) {
            super(other);
        }

        @Override
        public Iterator<Map.Entry<ChildKey, TreeData>> iterator() {
            return entrySet().iterator();
        }
    }
}
