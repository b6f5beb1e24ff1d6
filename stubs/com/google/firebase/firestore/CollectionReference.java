// Stand-in for the Cloud Firestore SDK (not served by Maven Central): a collection whose
// documents come from the JSON file of FirebaseFirestore; results arrive on the main looper.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class CollectionReference {
    private final String path;

    CollectionReference(String path) {
        this.path = path;
    }

    public Task<QuerySnapshot> get() {
        final TaskCompletionSource<QuerySnapshot> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                source.setResult(FirebaseFirestore.load(path));
            } catch (FirebaseFirestoreException e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    /** The data never changes here, so the listener gets one snapshot (or one error). */
    public void addSnapshotListener(final EventListener<QuerySnapshot> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            QuerySnapshot snapshot;
            try {
                snapshot = FirebaseFirestore.load(path);
            } catch (FirebaseFirestoreException e) {
                listener.onEvent(null, e);
                return;
            }
            listener.onEvent(snapshot, null);
        });
    }
}
