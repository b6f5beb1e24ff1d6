/*
 * Signs the app into Firebase Authentication anonymously when needed and reports the outcome
 * through a one-method callback. Both status checks read FirebaseAuth's shared current user, and
 * signInAnonymously relies on one of them to avoid a needless sign-in.
 */
package com.ralvinex.apps.abs.Firebase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvinex.apps.abs.Utility.LogEvents;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class Authorization {
    private static final String TAG = "####AUTH";

    public interface AuthorizationCallback {
        void anonymousLoginResult(boolean success);
    }

    /**
     * False both when nobody is signed in and when the current user used another sign-in method.
     */
    public static boolean isAnonymous() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        return user != null && user.isAnonymous();
    }

    public static boolean isUserLoggedIn() {
        return FirebaseAuth.getInstance().getCurrentUser() != null;
    }

    public static void signInAnonymously(AppCompatActivity activity, AuthorizationCallback callback) {
        // Any current user, anonymous or not, counts as success, so true is reported at once and
        // no sign-in starts.
        if (Authorization.isUserLoggedIn()) {
            callback.anonymousLoginResult(true);
        } else {
            Task<AuthResult> task = FirebaseAuth.getInstance().signInAnonymously();

            // Tying the listener to the activity lets the Tasks API drop it when that activity
            // stops, so the callback may then never run.
            task.addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        LogEvents.logEvent("sign_in_anonymous_success");
                        callback.anonymousLoginResult(true);
                    } else {
                        callback.anonymousLoginResult(false);
                        LogEvents.logEvent("sign_in_anonymous_fail");
                        if (task.getException() != null) FirebaseCrashlytics.getInstance().recordException(task.getException());
                    }
                }
            });
        }
    }
}
