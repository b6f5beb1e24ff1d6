package com.ralvinex.apps.abs.Firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Thin wrapper over FirebaseAnalytics for screen tracking.
 */
public class Tracking {

    /*
     *   Logs a screen_view event with the screen name
     *   and, when not empty, the screen class.
     */
    public static void screenTrack(Context context, String scrName, String scrClass){
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, scrName);
        // scrClass must not be null, or isEmpty throws NullPointerException.
        if(!scrClass.isEmpty())
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, scrClass);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

}
