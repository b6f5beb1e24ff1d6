/*
 * Wraps Firebase Crashlytics in a singleton that is created on the first getInstance call, so code
 * across the app can record caught exceptions through one shared object.
 */
package com.ralvinex.apps.abs.Utility;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AbsCrashlytics {
    private final FirebaseCrashlytics crashlytics;

    private static AbsCrashlytics absCrashlytics;

    private AbsCrashlytics() {
        crashlytics = FirebaseCrashlytics.getInstance();
    }

    public static AbsCrashlytics getInstance() {
        if(absCrashlytics == null) {
            absCrashlytics = new AbsCrashlytics();
        }

        return absCrashlytics;
    }

    public void recordException(Exception e) {
        crashlytics.recordException(e);
    }

}
