package com.ralvinex.apps.abs.Utility;

import R5.g_2;

public class AbsCrashlytics {
    private final g_2 crashlytics;

    private static AbsCrashlytics absCrashlytics;

    private AbsCrashlytics() {
        crashlytics = g_2.a();
    }

    /**
     * Created on first call; every later call returns the same instance.
     */
    public static AbsCrashlytics getInstance() {
        if(absCrashlytics == null) {
            absCrashlytics = new AbsCrashlytics();
        }

        return absCrashlytics;
    }

    public void recordException(Exception e) {
        crashlytics.d(e);
    }

}
