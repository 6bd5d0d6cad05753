package app.sync;

import java.util.Map;

import dbutil.TreeData;
import nodes.ChildKey;
import nodes.Node;

/**
 * A set of writes (nodes) at paths, kept so that no write lies below another: a write under an
 * existing one is folded into it, a write above existing ones replaces them.
 */
public final class Tree {
    public static final Tree EMPTY = new Tree(TreeData.EMPTY);

    public final TreeData writes;

    public Tree(TreeData writes) {
        this.writes = writes;
    }

    public Tree addWrite(Path path, Node node) {
        return new Tree(put(writes, path, 0, node));
    }

    private static TreeData put(TreeData tree, Path path, int depth, Node node) {
        // An existing write above path absorbs the new one, which is set at the remaining keys
        // inside it. A write has no writes below it, so no children are kept.
        if (tree.value != null) {
            Path rest = new Path(path.keys.subList(depth, path.keys.size()));
            return new TreeData(((Node) tree.value).updateChild(rest, node), new TreeData.Children());
        }
        // The new write lands exactly here and replaces every write below it.
        if (depth == path.keys.size()) {
            return new TreeData(node, new TreeData.Children());
        }
        ChildKey key = path.keys.get(depth);
        TreeData child = tree.children.get(key);
        TreeData.Children children = new TreeData.Children(tree.children);
        children.put(key, put(child == null ? TreeData.EMPTY : child, path, depth + 1, node));
        return new TreeData(null, children);
    }

    /** Every write of other, moved under path. */
    public Tree addWrites(Tree other, Path path) {
        return addAll(this, other.writes, path);
    }

    /**
     * Recursion stops at the first write on each branch, because no write lies below another.
     */
    private static Tree addAll(Tree result, TreeData tree, Path path) {
        if (tree.value != null) {
            return result.addWrite(path, (Node) tree.value);
        }
        for (Map.Entry<ChildKey, TreeData> e : tree.children) {
            result = addAll(result, e.getValue(), path.child(e.getKey()));
        }
        return result;
    }

    /** The complete node at path when a write covers it, otherwise null. */
    public Node nodeAt(Path path) {
        TreeData tree = writes;
        // i counts the keys already matched. A write at /a asked for /a/b/c returns that write's
        // child at /b/c.
        for (int i = 0; ; i++) {
            if (tree.value != null) {
                return ((Node) tree.value).getChild(new Path(path.keys.subList(i, path.keys.size())));
            }
            // Running out of keys before reaching a write means the path lies above the writes or
            // beside them. Nothing covers it completely.
            if (i == path.keys.size() || (tree = tree.children.get(path.keys.get(i))) == null) {
                return null;
            }
        }
    }

    /** The writes at and below path, rooted at path. */
    public Tree child(Path path) {
        // A covering write means path lies inside one node. That node becomes a single write at
        // the new root.
        Node covering = nodeAt(path);
        if (covering != null) {
            return EMPTY.addWrite(Path.EMPTY, covering);
        }
        TreeData tree = writes;
        for (ChildKey key : path.keys) {
            tree = tree.children.get(key);
            if (tree == null) {
                return EMPTY;
            }
        }
        return new Tree(tree);
    }

    /** The node with every write applied on top. */
    public Node apply(Node node) {
        return apply(writes, Path.EMPTY, node);
    }

    private static Node apply(TreeData tree, Path path, Node node) {
        if (tree.value != null) {
            // Because writes never overlap, the order in which children are applied does not
            // change the result.
            return node.updateChild(path, (Node) tree.value);
        }
        for (Map.Entry<ChildKey, TreeData> e : tree.children) {
            node = apply(e.getValue(), path.child(e.getKey()), node);
        }
        return node;
    }
}
