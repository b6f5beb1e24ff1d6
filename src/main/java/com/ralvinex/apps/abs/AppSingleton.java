/*
 * Serves as the Android Application class and also as a lazily created holder of one Volley
 * request queue. onCreate sets up Firebase (the default app, database and Firestore persistence,
 * analytics and Crashlytics collection), ActiveAndroid and vector drawables from resources.
 * getInstance builds a separate instance through the private constructor, stores the given context
 * statically and creates the queue from its application context. Requests are tagged when added,
 * so cancelPendingRequests can cancel them as a group.
 */
package com.ralvinex.apps.abs;

import androidx.multidex.MultiDex;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.android.volley.toolbox.Volley;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.ralvinex.apps.abs.Firebase.FirebaseDB;
import com.activeandroid.ActiveAndroid;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;

public class AppSingleton extends Application {
    private static AppSingleton mAppSingletonInstance;
    private static Context mContext;
    private RequestQueue mRequestQueue;

    public static FirebaseAnalytics mFirebaseAnalytics;

    // Used by the framework to create the application
    public AppSingleton() {
    }

    /**
     * Built from the application context, so the queue holds no activity.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<?> req, String requestQueueTag) {
        req.setTag(requestQueueTag);
        getRequestQueue().add(req);
    }

    public Cache getCache() {
        return getRequestQueue().getCache();
    }

    /**
     * The instance created here is separate from the Application object that the framework
     * creates.
     */
    private AppSingleton(Context appSingletonItemContext) {
        mContext = appSingletonItemContext;
        mRequestQueue = getRequestQueue();
    }

    public static synchronized AppSingleton getInstance(Context appSingletonItemContext) {
        if (mAppSingletonInstance == null) {
            mAppSingletonInstance = new AppSingleton(appSingletonItemContext);
        }
        return mAppSingletonInstance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs multidex support before any other classes load, which older Android versions
        // need.
        MultiDex.install(this);
    }

    public void cancelPendingRequests(Object tag) {
        // Does nothing if no queue has been created yet.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The default app, from the google-services values in res; a host that starts no
        // FirebaseInitProvider gets it here (initializeApp returns the existing app otherwise).
        FirebaseApp.initializeApp(this);
        FirebaseDB.getInstance().setPersistenceEnabled(true);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        ActiveAndroid.initialize(this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(true)
                .build();

        // Firestore settings must be applied before any other Firestore use, so they are set here
        // at startup.
        FirebaseFirestore.getInstance().setFirestoreSettings(settings);
        FirebaseDB.getInstance().setPersistenceEnabled(true);
    }


}
