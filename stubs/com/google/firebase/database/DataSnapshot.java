// Stand-in for com.google.firebase.database.DataSnapshot: the data at a location when an event
// is raised.
package com.google.firebase.database;



import nodes.Node;

public final class DataSnapshot {
    public final DatabaseReference ref;
    public final Node node;

    public DataSnapshot(DatabaseReference ref, Node node) {
        this.ref = ref;
        this.node = node;
    }

    public String getKey() {
        return ref.getKey();
    }

    /** A String, Long, Double, Boolean, a Map of children, or null. */
    public Object getValue() {
        return node.describe(false);
    }

    /** The value mapped onto the class: a leaf type, or a POJO whose public fields take the children. */
    public <T> T getValue(Class<T> type) {
        return ClassMapper.fromPlain(getValue(), type);
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
    }
}
