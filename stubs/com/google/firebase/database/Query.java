// Stand-in for the Firebase Realtime Database SDK (not served by Maven Central): replaces
// com.google.firebase.database.Query: a location plus an optional key range, with value listeners.
package com.google.firebase.database;

import java.util.Map;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase database;
    final String path;
    private final String startKey;
    private final String endKey;

    Query(FirebaseDatabase database, String path, String startKey, String endKey) {
        this.database = database;
        this.path = path;
        this.startKey = startKey;
        this.endKey = endKey;
    }

    /** Children are always kept in key order here, so this only starts a key-range query. */
    public Query orderByKey() {
        return new Query(database, path, startKey, endKey);
    }

    /** Keeps children whose key is at or after key. */
    public Query startAt(String key) {
        // A repeated call just replaces the start key here, whereas the SDK throws
        // IllegalArgumentException for a second startAt.
        return new Query(database, path, key, endKey);
    }

    /** Keeps children whose key is at or before key. */
    public Query endAt(String key) {
        return new Query(database, path, startKey, key);
    }

    /** The whole tree is held in memory, so every location is already kept in sync. */
    public void keepSynced(boolean keepSynced) {
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, false);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(path, listener);
    }

    String getKeyName() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** The node at this location limited to the key range. */
    Object filter(Object node) {
        // The key range is applied even when orderByKey was never called, whereas the SDK would
        // compare the bounds against priorities.
        if ((startKey == null && endKey == null) || !(node instanceof Map)) {
            return node;
        }
        TreeMap<String, Object> range = new TreeMap<>(CustomClassMapper.KEY_ORDER);
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            String key = (String) entry.getKey();
            if ((startKey == null || CustomClassMapper.KEY_ORDER.compare(key, startKey) >= 0)
                    && (endKey == null || CustomClassMapper.KEY_ORDER.compare(key, endKey) <= 0)) {
                range.put(key, entry.getValue());
            }
        }
        return range.isEmpty() ? null : range;
    }
}
