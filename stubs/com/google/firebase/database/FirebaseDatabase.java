// Stand-in for the Firebase Realtime Database SDK (not served by Maven Central): replaces
// com.google.firebase.database.FirebaseDatabase. One JSON tree held in memory, loaded on first use
// from the file named by the system property "firebase.database.file" (none: an empty tree) and
// written back to it after each write. Listeners are called on the main looper; ".info/connected"
// reads true, false between goOffline() and goOnline(). Another file is another database: the
// listeners of the one before are dropped.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final String FILE_PROPERTY = "firebase.database.file";
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int[] lastRandom = new int[12];
    private static long lastPushTime;
    private static FirebaseDatabase instance;

    private final List<Registration> registrations = new ArrayList<>();
    private Object root;
    private boolean loaded;
    /**
     * This starts true, so .info/connected reads true at once, while the SDK reports false until
     * it first connects.
     */
    private boolean connected = true;
    private String file;
    private String loadError;

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        Object last;

        Registration(Query query, ValueEventListener listener, Object last) {
            this.query = query;
            this.listener = listener;
            this.last = last;
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** The tree always lives in memory and in the file, so there is nothing to switch. */
    public void setPersistenceEnabled(boolean isEnabled) {
    }

    public void goOffline() {
        setConnected(false);
    }

    public void goOnline() {
        setConnected(true);
    }

    /** Tells the listeners of ".info" paths when the value changes, as a write does. */
    private synchronized void setConnected(boolean value) {
        ensureLoaded();
        connected = value;
        for (Registration registration : registrations) {
            Object now = registration.query.filter(read(registration.query.path));
            if (registration.query.path.startsWith(".info") && !Objects.equals(now, registration.last)) {
                registration.last = now;
                deliver(registration, registration.listener, registration.query, now);
            }
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        // There is no path check here, while the SDK's getReference throws DatabaseException for
        // characters such as '.', '#', '$', '[' or ']'.
        return new DatabaseReference(this, normalize(path));
    }

    static String normalize(String path) {
        StringBuilder out = new StringBuilder();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                out.append(out.length() == 0 ? "" : "/").append(segment);
            }
        }
        return out.toString();
    }

    /** 8 characters of time, then 12 random ones, incremented when the time has not moved on. */
    static synchronized String pushKey() {
        long now = System.currentTimeMillis();
        boolean sameTime = now == lastPushTime;
        lastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--, now /= 64) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
        }
        if (!sameTime) {
            for (int i = 0; i < 12; i++) {
                lastRandom[i] = RANDOM.nextInt(64);
            }
        } else {
            int i = 11;
            for (; i > 0 && lastRandom[i] == 63; i--) {
                lastRandom[i] = 0;
            }
            lastRandom[i]++;
        }
        for (int i = 0; i < 12; i++) {
            key[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        }
        return new String(key);
    }

    /** (Re)loads when first used or when the property names another file. */
    private void ensureLoaded() {
        String name = System.getProperty(FILE_PROPERTY);
        if (loaded && Objects.equals(name, file)) {
            return;
        }
        loaded = true;
        file = name;
        root = null;
        registrations.clear();
        loadError = null;
        if (name == null || !new File(name).exists()) {
            return;
        }
        try {
            byte[] data = new byte[(int) new File(name).length()];
            try (DataInputStream in = new DataInputStream(new FileInputStream(name))) {
                in.readFully(data);
            }
            String text = new String(data, "UTF-8").trim();
            root = text.isEmpty() ? null : CustomClassMapper.toNode(fromJson(new JSONTokener(text).nextValue()));
        } catch (IOException | JSONException | DatabaseException e) {
            loadError = "Could not read " + name + ": " + e.getMessage();
        }
    }

    private static Object fromJson(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(fromJson(((JSONArray) json).opt(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    private static Object toJson(Object node) throws JSONException {
        if (!(node instanceof Map)) {
            return node;
        }
        JSONObject object = new JSONObject();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            object.put((String) entry.getKey(), toJson(entry.getValue()));
        }
        return object;
    }

    private void save() throws IOException {
        if (file == null) {
            return;
        }
        String text;
        try {
            text = root instanceof Map ? ((JSONObject) toJson(root)).toString(2) : root == null ? "{}"
                    : root instanceof String ? JSONObject.quote((String) root) : String.valueOf(root);
        } catch (JSONException e) {
            throw new IOException(e.getMessage());
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            out.write(text);
        }
    }

    private Object read(String path) {
        // The .info node holds only connected, while the SDK's also holds serverTimeOffset, which
        // reads null here.
        Object node = path.equals(".info") || path.startsWith(".info/") ? Collections.singletonMap(".info", Collections.singletonMap("connected", connected)) : root;
        for (String segment : path.isEmpty() ? new String[0] : path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
        }
        return node;
    }

    /** A copy of node with value put at segments[index..]; the old tree is left as it was. */
    private static Object with(Object node, String[] segments, int index, Object value) {
        if (index == segments.length) {
            return value;
        }
        TreeMap<String, Object> map = new TreeMap<>(CustomClassMapper.KEY_ORDER);
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                map.put((String) entry.getKey(), entry.getValue());
            }
        }
        Object child = with(map.get(segments[index]), segments, index + 1, value);
        if (child == null) {
            map.remove(segments[index]);
        } else {
            map.put(segments[index], child);
        }
        return map.isEmpty() ? null : map;
    }

    synchronized Task<Void> write(String path, Object node) {
        if (path.equals(".info") || path.startsWith(".info/")) {
            throw new DatabaseException("Invalid write location: /" + path);
        }
        ensureLoaded();
        if (loadError != null) {
            return Tasks.forException(new DatabaseException(loadError));
        }
        root = with(root, path.isEmpty() ? new String[0] : path.split("/"), 0, node);
        for (Registration registration : registrations) {
            String other = registration.query.path;
            if (path.isEmpty() || other.isEmpty() || path.equals(other)
                    || path.startsWith(other + "/") || other.startsWith(path + "/")) {
                Object value = registration.query.filter(read(other));
                if (!Objects.equals(value, registration.last)) {
                    registration.last = value;
                    deliver(registration, registration.listener, registration.query, value);
                }
            }
        }
        try {
            save();
        } catch (IOException e) {
            return Tasks.forException(new DatabaseException("Could not write " + file + ": " + e.getMessage()));
        }
        // The task completes at once, even after goOffline, while the SDK's task waits for the
        // server to confirm the write.
        return Tasks.forResult(null);
    }

    synchronized void listen(Query query, ValueEventListener listener, boolean keep) {
        ensureLoaded();
        if (loadError != null) {
            DatabaseError error = new DatabaseError(loadError);
            new Handler(Looper.getMainLooper()).post(() -> listener.onCancelled(error));
            return;
        }
        Object value = query.filter(read(query.path));
        Registration registration = keep ? new Registration(query, listener, value) : null;
        if (keep) {
            registrations.add(registration);
        }
        deliver(registration, listener, query, value);
    }

    synchronized void unlisten(String path, ValueEventListener listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if (registration.listener == listener && registration.query.path.equals(path)) {
                it.remove();
            }
        }
    }

    private synchronized boolean isRegistered(Registration registration) {
        return registrations.contains(registration);
    }

    /** Posts onDataChange to the main looper unless the registration is removed before then. */
    private void deliver(Registration registration, ValueEventListener listener, Query query, Object value) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (registration == null || isRegistered(registration)) {
                listener.onDataChange(new DataSnapshot(query.getKeyName(), value));
            }
        });
    }
}
