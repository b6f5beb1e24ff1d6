// Stand-in for the Firebase Auth SDK (a sign-in service, not served by Maven Central): keeps the
// current user in memory; the FirebaseUI stand-in signs users in through setCurrentUser.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private static volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    /** Null until a sign-in. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs in a new anonymous user with a generated uid; completes on the main looper. */
    public Task<AuthResult> signInAnonymously() {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            // This always makes a new uid, while the SDK returns the anonymous user who is already
            // signed in.
            setCurrentUser(new FirebaseUser(UUID.randomUUID().toString(), null, null, null, true));
            source.setResult(new AuthResult() {
            });
        });
        return source.getTask();
    }

    /** Stand-in only: makes user the current user (null signs out). */
    public static void setCurrentUser(FirebaseUser user) {
        currentUser = user;
    }
}
