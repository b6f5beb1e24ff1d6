// Stand-in for the Cloud Firestore SDK (not served by Maven Central): one document.
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentSnapshot {
    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    /** A copy of the document's fields. */
    public Map<String, Object> getData() {
        return new LinkedHashMap<>(data);
    }
}
