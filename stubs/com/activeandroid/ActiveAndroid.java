// Stand-in for ActiveAndroid (com.michaelpardo:activeandroid, not served by Maven Central): a small
// ORM over Android's SQLite. This class opens the database file "activeandroid.db".
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ActiveAndroid {

    private static SQLiteOpenHelper helper;
    private static Context appContext;

    private ActiveAndroid() {
    }

    /** A new application (e.g. in the next Robolectric test) gets its own database and table cache. */
    public static synchronized void initialize(Context context) {
        if (helper != null && appContext == context.getApplicationContext()) {
            return;
        }
        if (helper != null) {
            helper.close();
            TableInfo.clear();
        }
        appContext = context.getApplicationContext();
        // Tables are created lazily by TableInfo on a model's first use, so the helper has no schema.
        helper = new SQLiteOpenHelper(appContext, "activeandroid.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Every caller holds the ActiveAndroid.class lock while it uses the returned database. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) was not called");
        }
        return helper.getWritableDatabase();
    }
}
