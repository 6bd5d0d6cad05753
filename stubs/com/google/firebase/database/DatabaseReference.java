// Stand-in for com.google.firebase.database.DatabaseReference: a location that can be read,
// written and listened to.
package com.google.firebase.database;


import app.sync.LocalRepo;
import app.sync.Path;
import nodes.ChildKey;
import nodes.Node;

public final class DatabaseReference extends Query {

    public DatabaseReference(LocalRepo repo, Path path) {
        super(repo, path, null, null);
    }

    public DatabaseReference child(String childPath) {
        return new DatabaseReference(repo, path.join(new Path(childPath)));
    }

    public String getKey() {
        ChildKey key = path.lastKey();
        return key == null ? null : key.name;
    }

    /** Writes the value (a POJO's public fields and getters, a Map, a List or a leaf); null removes. */
    public void setValue(Object value) {
        // No Task is returned, unlike the real setValue, which returns one.
        repo.setValue(path, Node.fromValue(ClassMapper.toPlain(value)), null);
    }

    @Override
    public String toString() {
        return "DatabaseReference " + path;
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error);
    }
}
