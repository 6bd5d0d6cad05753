// Stand-in for the Realtime Database client's node: an immutable JSON value, either a leaf
// (String, Long, Double, Boolean) or children ordered by key. An empty node is null.
package nodes;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import app.sync.Path;

public final class Node implements Iterable<Entry> {
    public final Object leaf;
    /**
     * Children sort by plain string comparison, so "10" comes before "2"; the Firebase client
     * orders integer names numerically, ahead of all other names.
     */
    public final TreeMap<ChildKey, Node> children;

    Node(Object leaf, TreeMap<ChildKey, Node> children) {
        this.leaf = leaf;
        this.children = children;
    }

    /** Builds a node from a plain value: Map, List, JSONObject, JSONArray, String, Number, Boolean or null. */
    public static Node fromValue(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return Nodes.EMPTY;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return new Node(((Number) value).longValue(), new TreeMap<>());
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return new Node(d == Math.rint(d) && Math.abs(d) < 1e15 ? (Object) (long) d : (Object) d, new TreeMap<>());
        }
        if (value instanceof String || value instanceof Boolean) {
            return new Node(value, new TreeMap<>());
        }
        // Keys ".value" and ".priority" become ordinary children here; the Firebase client reads
        // them as the node's value and priority.
        TreeMap<ChildKey, Node> map = new TreeMap<>();
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                put(map, key, object.opt(key));
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                put(map, String.valueOf(i), array.opt(i));
            }
        } else if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                put(map, String.valueOf(e.getKey()), e.getValue());
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                put(map, String.valueOf(i), list.get(i));
            }
        } else {
            throw new IllegalArgumentException("Not a JSON value: " + value.getClass().getName());
        }
        return new Node(null, map);
    }

    private static void put(TreeMap<ChildKey, Node> map, String key, Object value) {
        Node node = fromValue(value);
        if (!node.isEmpty()) {
            map.put(new ChildKey(key), node);
        }
    }

    public boolean isEmpty() {
        return leaf == null && children.isEmpty();
    }

    public Node immediateChild(ChildKey key) {
        Node child = children.get(key);
        return child == null ? Nodes.EMPTY : child;
    }

    public Node getChild(Path path) {
        Node node = this;
        for (ChildKey key : path.keys) {
            node = node.immediateChild(key);
        }
        return node;
    }

    /** A copy with the child replaced; an empty child removes it. A leaf becomes a branch. */
    public Node updateChild(ChildKey key, Node child) {
        TreeMap<ChildKey, Node> map = new TreeMap<>(children);
        if (child.isEmpty()) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return new Node(null, map);
    }

    public Node updateChild(Path path, Node node) {
        if (path.isEmpty()) {
            return node;
        }
        ChildKey front = path.keys.get(0);
        Path rest = new Path(path.keys.subList(1, path.keys.size()));
        return updateChild(front, immediateChild(front).updateChild(rest, node));
    }

    /** The plain value: the leaf, or a Map of the children's values in key order; null when empty. */
    public Object describe(boolean exportFormat) {
        // exportFormat is ignored and children always give a Map; Firebase's getValue adds
        // ".priority" in export format and can return a List for mostly integer keys.
        if (leaf != null || isEmpty()) {
            return leaf;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<ChildKey, Node> e : children.entrySet()) {
            map.put(e.getKey().name, e.getValue().describe(exportFormat));
        }
        return map;
    }

    /** The value as org.json: JSONObject for children, the leaf itself, or null when empty. */
    public Object toJson() {
        if (leaf != null || isEmpty()) {
            return leaf;
        }
        JSONObject object = new JSONObject();
        try {
            for (Map.Entry<ChildKey, Node> e : children.entrySet()) {
                object.put(e.getKey().name, e.getValue().toJson());
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return object;
    }

    @Override
    public Iterator<Entry> iterator() {
        Iterator<Map.Entry<ChildKey, Node>> it = children.entrySet().iterator();
        return new Iterator<Entry>() {
            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public Entry next() {
                Map.Entry<ChildKey, Node> e = it.next();
                return new Entry(e.getKey(), e.getValue());
            }
        };
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Node && Objects.equals(leaf, ((Node) other).leaf)
                && children.equals(((Node) other).children);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(leaf) * 31 + children.hashCode();
    }

    @Override
    public String toString() {
        return String.valueOf(toJson());
    }
}
