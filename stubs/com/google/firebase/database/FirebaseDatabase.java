/*
 * Local stand-in for the Firebase Realtime Database client: an in-memory database, one per
 * process. Data is kept as a plain tree of Map<String, Object>, List, String, Long, Double and
 * Boolean. Listeners are called on the Android main thread.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final Gson gson = new Gson();

    /** The whole tree. Null when the database is empty. Guarded by this. */
    private Object root;

    /** Listeners added with addValueEventListener. Guarded by this. */
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    /**
     * Applies all the changes as one write: each value replaces the node at its path (null
     * removes it). Afterwards every listener whose path overlaps one of the written paths gets
     * the new value of its own path.
     */
    void write(Map<List<String>, Object> changes) {
        synchronized (this) {
            long now = System.currentTimeMillis();
            // Convert everything first, so a value Gson cannot handle leaves the tree unchanged.
            Map<List<String>, Object> trees = new LinkedHashMap<>();
            for (Map.Entry<List<String>, Object> entry : changes.entrySet()) {
                trees.put(entry.getKey(), toTree(entry.getValue(), now));
            }
            for (Map.Entry<List<String>, Object> entry : trees.entrySet()) {
                root = put(root, entry.getKey(), 0, entry.getValue());
            }
            for (Registration registration : registrations) {
                for (List<String> path : trees.keySet()) {
                    if (overlaps(path, registration.path)) {
                        deliver(registration, snapshotAt(registration.path));
                        break;
                    }
                }
            }
        }
    }

    void addListener(List<String> path, ValueEventListener listener) {
        synchronized (this) {
            Registration registration = new Registration(path, listener);
            registrations.add(registration);
            deliver(registration, snapshotAt(path));
        }
    }

    void addSingleListener(List<String> path, ValueEventListener listener) {
        synchronized (this) {
            deliver(new Registration(path, listener), snapshotAt(path));
        }
    }

    /** Removes every registration of this listener object on exactly this path. */
    void removeListener(List<String> path, ValueEventListener listener) {
        synchronized (this) {
            Iterator<Registration> it = registrations.iterator();
            while (it.hasNext()) {
                Registration registration = it.next();
                if (registration.listener == listener && registration.path.equals(path)) {
                    // A delivery that is already posted is dropped as well.
                    registration.active = false;
                    it.remove();
                }
            }
        }
    }

    private DataSnapshot snapshotAt(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = DataSnapshot.childOf(node, key);
        }
        return new DataSnapshot(DataSnapshot.freeze(node));
    }

    private static void deliver(final Registration registration, final DataSnapshot snapshot) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (registration.active) {
                    registration.listener.onDataChange(snapshot);
                }
            }
        });
    }

    /** True when one path is the same as, or lies under, the other. */
    private static boolean overlaps(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    /**
     * Returns the node after setting path[index..] below it to value. Maps left empty are
     * dropped (returned as null), as a node without children holds no data.
     */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        Map<String, Object> map;
        if (node instanceof Map) {
            map = (Map<String, Object>) node;
        } else if (node instanceof List) {
            // A write below a list turns the list into a map keyed "0", "1", ...
            map = new LinkedHashMap<>();
            List<Object> list = (List<Object>) node;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    map.put(String.valueOf(i), list.get(i));
                }
            }
        } else if (value == null) {
            // Removing something below a leaf (or below nothing) changes nothing.
            return node;
        } else {
            map = new LinkedHashMap<>();
        }
        String key = path.get(index);
        Object child = put(map.get(key), path, index + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    /**
     * Converts a value given to setValue or updateChildren into a fresh plain tree through Gson.
     * Integral numbers become Long, other numbers Double. ServerValue.TIMESTAMP becomes now.
     * Null map entries and empty maps or lists are dropped.
     */
    private Object toTree(Object value, long now) {
        return jsonToTree(gson.toJsonTree(value), now);
    }

    private static Object jsonToTree(JsonElement element, long now) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            if (primitive.isNumber()) {
                return number(primitive.getAsNumber());
            }
            return primitive.getAsString();
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : (JsonArray) element) {
                list.add(jsonToTree(item, now));
            }
            return list.isEmpty() ? null : list;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
            Object child = jsonToTree(entry.getValue(), now);
            if (child != null) {
                map.put(entry.getKey(), child);
            }
        }
        return finishMap(map, now);
    }

    private static Object finishMap(Map<String, Object> map, long now) {
        if (map.isEmpty()) {
            return null;
        }
        if (ServerValue.TIMESTAMP.equals(map)) {
            return now;
        }
        return map;
    }

    private static Object number(Number n) {
        if (n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte) {
            return n.longValue();
        }
        if (!(n instanceof Double) && !(n instanceof Float)) {
            // For example Gson's lazily parsed numbers or BigInteger.
            try {
                return Long.parseLong(n.toString());
            } catch (NumberFormatException e) {
                // not a whole number that fits a long
            }
        }
        double d = n.doubleValue();
        if (d == Math.floor(d) && !Double.isInfinite(d)
                && d >= Long.MIN_VALUE && d < Long.MAX_VALUE) {
            return (long) d;
        }
        return d;
    }

    /**
     * Splits path on '/' (ignoring empty parts) and appends the parts to base. Like the real
     * client, it refuses a key that holds '.', '#', '$', '[' or ']'.
     */
    static List<String> append(List<String> base, String path) {
        List<String> result = new ArrayList<>(base);
        for (String part : path.split("/")) {
            if (part.matches(".*[.#$\\[\\]].*")) {
                throw new IllegalArgumentException("Invalid Firebase Database path: " + path);
            }
            if (part.length() > 0) {
                result.add(part);
            }
        }
        return Collections.unmodifiableList(result);
    }

    private static class Registration {
        final List<String> path;
        final ValueEventListener listener;
        volatile boolean active = true;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
