/*
 * Local stand-in for the Firebase Realtime Database client: a reference to one path of the
 * in-memory FirebaseDatabase.
 */
package com.google.firebase.database;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /** A reference below this one. "" gives the same node; the path may contain '/'. */
    public DatabaseReference child(String path) {
        return new DatabaseReference(database, FirebaseDatabase.append(this.path, path));
    }

    /** Replaces the node with value (null removes it). */
    public void setValue(Object value) {
        database.write(Collections.singletonMap(path, value));
    }

    /** Sets each child path to its value, all in one write. */
    public void updateChildren(Map<String, Object> children) {
        Map<List<String>, Object> changes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : children.entrySet()) {
            changes.put(FirebaseDatabase.append(path, entry.getKey()), entry.getValue());
        }
        database.write(changes);
    }

    /**
     * Delivers the current value, then the new value after every write at this path, above it
     * or below it, until the listener is removed.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }

    /** Delivers the current value once. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addSingleListener(path, listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }
}
