// Stand-in for the Firebase Realtime Database server: one JSON tree held in process, loaded from
// the file named by the system property firebase.database.json (an empty tree when unset). It
// answers listens (a path, optionally ordered by a child and started at a number), unlistens and
// writes (null removes); every listen is answered at once and again after each write. Each write
// and removal it receives is logged (tag DatabaseServer).
package com.google.firebase.database;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DatabaseServer {

    /** Receives the data a listen covers: a JSONObject, a leaf value, or null. */
    public interface Listener {
        void onData(Object json);
    }

    private static DatabaseServer instance;

    private JSONObject root = new JSONObject();
    private final List<Object[]> listens = new ArrayList<>();

    public static synchronized DatabaseServer get() {
        if (instance == null) {
            instance = new DatabaseServer();
            String file = System.getProperty("firebase.database.json");
            if (file != null && !file.isEmpty()) {
                try {
                    instance.seed(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot read the database file " + file, e);
                }
            }
        }
        return instance;
    }

    /** Replaces the whole tree with the given JSON object text. */
    public synchronized void seed(String json) {
        try {
            root = new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException("The database JSON is not an object", e);
        }
        answerListens();
    }

    /** The whole tree as JSON text. */
    public static String toJson() {
        DatabaseServer server = get();
        synchronized (server) {
            try {
                return server.root.toString(2);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public synchronized void listen(String path, String orderByChild, Double startAt, Listener listener) {
        listens.add(new Object[] {path, orderByChild, startAt, listener});
        listener.onData(view(path, orderByChild, startAt));
    }

    public synchronized void unlisten(Listener listener) {
        listens.removeIf(listen -> listen[3] == listener);
    }

    /** Writes value (a JSONObject or a leaf) at path; null removes it, and emptied parents go too. */
    public synchronized void put(String path, Object value) {
        Log.d("DatabaseServer", value == null ? "remove " + path : "write " + path + " = " + value);
        String[] keys = split(path);
        try {
            if (keys.length == 0) {
                root = value instanceof JSONObject ? new JSONObject(value.toString()) : new JSONObject();
            } else {
                JSONObject parent = root;
                for (int i = 0; i < keys.length - 1; i++) {
                    JSONObject next = parent.optJSONObject(keys[i]);
                    if (next == null) {
                        if (value == null) {
                            return;
                        }
                        parent.put(keys[i], next = new JSONObject());
                    }
                    parent = next;
                }
                if (value == null) {
                    parent.remove(keys[keys.length - 1]);
                    prune(root, keys, 0);
                } else {
                    parent.put(keys[keys.length - 1], value);
                }
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("Cannot write at " + path, e);
        }
        answerListens();
    }

    /** Removes the objects along keys that a removal left empty; true when object is now empty. */
    private static boolean prune(JSONObject object, String[] keys, int depth) {
        JSONObject child = depth < keys.length - 1 ? object.optJSONObject(keys[depth]) : null;
        if (child != null && prune(child, keys, depth + 1)) {
            object.remove(keys[depth]);
        }
        return object.length() == 0;
    }

    private void answerListens() {
        for (Object[] listen : new ArrayList<>(listens)) {
            ((Listener) listen[3]).onData(view((String) listen[0], (String) listen[1], (Double) listen[2]));
        }
    }

    /** The data at path; when ordered, only the children whose numeric orderByChild is >= startAt. */
    private Object view(String path, String orderByChild, Double startAt) {
        Object node = root;
        for (String key : split(path)) {
            node = node instanceof JSONObject ? ((JSONObject) node).opt(key) : null;
        }
        if (orderByChild == null || !(node instanceof JSONObject)) {
            return copy(node);
        }
        JSONObject all = (JSONObject) node;
        JSONObject matching = new JSONObject();
        try {
            for (Iterator<String> it = all.keys(); it.hasNext(); ) {
                String key = it.next();
                JSONObject child = all.optJSONObject(key);
                Object order = child == null ? null : child.opt(orderByChild);
                if (order instanceof Number
                        && (startAt == null || ((Number) order).doubleValue() >= startAt)) {
                    matching.put(key, copy(child));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return matching;
    }

    private static Object copy(Object node) {
        try {
            return node instanceof JSONObject ? new JSONObject(node.toString()) : node;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String[] split(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys.toArray(new String[0]);
    }
}
