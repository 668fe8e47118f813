/*
 * Local stand-in for the Firebase Realtime Database client: an unchangeable copy of the data at
 * one path, taken when a delivery was posted.
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private static final Gson GSON = new Gson();

    /** String, Long, Double, Boolean, unmodifiable Map or List, or null. */
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The snapshot of a path below this one. "" gives this snapshot. */
    public DataSnapshot child(String path) {
        Object node = value;
        for (String key : FirebaseDatabase.append(Collections.<String>emptyList(), path)) {
            node = childOf(node, key);
        }
        return new DataSnapshot(node);
    }

    public boolean hasChild(String path) {
        return child(path).value != null;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Null when there is no value. A value that already is a T is returned as it is; otherwise
     * the tree is turned into JSON and read back by Gson as a T.
     */
    public <T> T getValue(Class<T> cls) {
        if (value == null) {
            return null;
        }
        if (cls.isInstance(value)) {
            return cls.cast(value);
        }
        return GSON.fromJson(toJson(value), cls);
    }

    static Object childOf(Object node, String key) {
        if (node instanceof Map) {
            return ((Map<?, ?>) node).get(key);
        }
        if (node instanceof List) {
            List<?> list = (List<?>) node;
            try {
                int index = Integer.parseInt(key);
                return index >= 0 && index < list.size() ? list.get(index) : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /** A deep copy of a tree with unmodifiable maps and lists. */
    static Object freeze(Object node) {
        if (node instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                copy.put(String.valueOf(entry.getKey()), freeze(entry.getValue()));
            }
            return Collections.unmodifiableMap(copy);
        }
        if (node instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object item : (List<?>) node) {
                copy.add(freeze(item));
            }
            return Collections.unmodifiableList(copy);
        }
        return node;
    }

    private static JsonElement toJson(Object node) {
        if (node == null) {
            return JsonNull.INSTANCE;
        }
        if (node instanceof Map) {
            JsonObject object = new JsonObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                object.add(String.valueOf(entry.getKey()), toJson(entry.getValue()));
            }
            return object;
        }
        if (node instanceof List) {
            JsonArray array = new JsonArray();
            for (Object item : (List<?>) node) {
                array.add(toJson(item));
            }
            return array;
        }
        if (node instanceof Number) {
            return new JsonPrimitive((Number) node);
        }
        if (node instanceof Boolean) {
            return new JsonPrimitive((Boolean) node);
        }
        return new JsonPrimitive(node.toString());
    }
}
