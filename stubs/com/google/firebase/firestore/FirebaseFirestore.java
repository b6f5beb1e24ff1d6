// Stand-in for the Cloud Firestore SDK (not served by Maven Central): collections of documents
// read from the JSON file named by the system property "firebase.firestore.file",
// shaped {collection: {docId: {field: value}}}.
package com.google.firebase.firestore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    /** The documents are read from the file on every query, so there is nothing to set. */
    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }

    /** Reads the collection's documents, ordered by document id; no file or collection gives none. */
    static QuerySnapshot load(String collectionPath) throws FirebaseFirestoreException {
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        String fileName = System.getProperty("firebase.firestore.file");
        // With no file named, every collection comes back empty and without error, whereas the
        // Firestore SDK would query its backend.
        if (fileName == null) return new QuerySnapshot(documents);
        try {
            String text = new String(Files.readAllBytes(new File(fileName).toPath()), StandardCharsets.UTF_8);
            JSONObject collection = new JSONObject(text).optJSONObject(collectionPath);
            if (collection == null) return new QuerySnapshot(documents);
            TreeMap<String, Map<String, Object>> sorted = new TreeMap<>();
            for (Iterator<String> ids = collection.keys(); ids.hasNext(); ) {
                String id = ids.next();
                sorted.put(id, toMap(collection.getJSONObject(id)));
            }
            for (Map<String, Object> doc : sorted.values()) {
                documents.add(new QueryDocumentSnapshot(doc));
            }
            return new QuerySnapshot(documents);
        } catch (Exception e) {
            throw new FirebaseFirestoreException("Cannot read " + fileName + ": " + e.getMessage(), e);
        }
    }

    private static Map<String, Object> toMap(JSONObject object) throws Exception {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws Exception {
        if (value instanceof JSONObject) return toMap((JSONObject) value);
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(toValue(array.get(i)));
            return list;
        }
        if (value == JSONObject.NULL) return null;
        if (value instanceof Double || value instanceof Float || value instanceof java.math.BigDecimal) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) return ((Number) value).longValue();
        return value;
    }
}
