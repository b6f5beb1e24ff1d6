package com.ralvinex.apps.abs;

import A0.a_2;

import A1.b_2;
import A1.o_2;

import B1.n_2;

import R5.g_2;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.ralvinex.apps.abs.Firebase.FirebaseDB;
import com.activeandroid.ActiveAndroid;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;

/**
 * Only the private constructor sets the static mContext, so getInstance must run before any queue
 * use.
 */
public class AppSingleton extends Application {
    private static AppSingleton mAppSingletonInstance;
    private static Context mContext;
    private o_2 mRequestQueue;

    public static FirebaseAnalytics mFirebaseAnalytics;

    // Used by the framework to create the application
    public AppSingleton() {
    }

    /**
     * Created lazily on first use and reused after that.
     */
    private o_2 getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = n_2.a(mContext.getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(A1.n_2 req, String requestQueueTag) {
        req.W(requestQueueTag);
        getRequestQueue().a(req);
    }

    public b_2 getCache() {
        return getRequestQueue().f();
    }

    /**
     * Stores the context statically, so every instance shares it, including the one the framework
     * creates.
     */
    private AppSingleton(Context appSingletonItemContext) {
        mContext = appSingletonItemContext;
        mRequestQueue = getRequestQueue();
    }

    /**
     * Only the first call's context is kept; later arguments are ignored.
     */
    public static synchronized AppSingleton getInstance(Context appSingletonItemContext) {
        if (mAppSingletonInstance == null) {
            mAppSingletonInstance = new AppSingleton(appSingletonItemContext);
        }
        return mAppSingletonInstance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        a_2.l(this);
    }

    /**
     * Nothing can have been queued before the queue exists, so there is nothing to cancel.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.d(tag);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseDB.getInstance().i(true);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        g_2.a().e(true);
        ActiveAndroid.initialize(this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Firestore settings have to be applied before this Firestore instance is used for
        // anything else.
        FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                .g(true)
                .build();

        FirebaseFirestore.getInstance().setFirestoreSettings(settings);
        FirebaseDB.getInstance().i(true);
    }


}
