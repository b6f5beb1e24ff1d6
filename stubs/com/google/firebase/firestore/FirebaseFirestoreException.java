// Stand-in for the Cloud Firestore SDK (not served by Maven Central): a failed read.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {
    /**
     * It carries no Code here, unlike the SDK's exception.
     */
    public FirebaseFirestoreException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }
}
