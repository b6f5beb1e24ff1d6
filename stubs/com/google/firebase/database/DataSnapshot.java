// Stand-in for the Firebase Realtime Database SDK (not served by Maven Central): replaces
// com.google.firebase.database.DataSnapshot, an immutable view of one node of the in-memory tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    /** The last segment of the location, or null at the root. */
    public String getKey() {
        return key;
    }

    /** String, Long, Double, Boolean, Map<String, Object>, List<Object> (array-like keys) or null. */
    public Object getValue() {
        return CustomClassMapper.toPlain(node);
    }

    /** Maps the value onto valueType as the real SDK does (no-arg constructor, setters, fields). */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) CustomClassMapper.convert(getValue(), valueType);
    }

    /** The children ordered by key. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }
}
