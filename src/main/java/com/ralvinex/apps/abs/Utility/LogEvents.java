/*
 * Forwards named analytics events, with optional string parameters, to the FirebaseAnalytics
 * instance held by AppSingleton; the one-argument form sends no parameters.
 */
package com.ralvinex.apps.abs.Utility;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralvinex.apps.abs.AppSingleton;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends analytics events through the instance AppSingleton creates. Before that (or where it
 * never runs) events are dropped.
 */
public class LogEvents {

    public static void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public static void logEvent(String eventName, HashMap<String, String> params) {
        FirebaseAnalytics analytics = AppSingleton.mFirebaseAnalytics;
        // A null event name is dropped as well, rather than passed on to the analytics call.
        if (analytics == null || eventName == null) {
            return;
        }
        // An empty bundle is still sent when params is null, so an event without parameters is
        // still logged.
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        analytics.logEvent(eventName, bundle);
    }
}
