// Stand-in for ActiveAndroid's Model (library not served by Maven Central): a row of the table named
// by the subclass's @Table, with one column per @Column field and an "Id" primary key.
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public abstract class Model {

    Long mId;

    public final Long getId() {
        return mId;
    }

    /** Inserts a new row, or updates the row this model was read from or saved to before. */
    public final void save() {
        TableInfo info = TableInfo.get(getClass());
        synchronized (ActiveAndroid.class) {
            SQLiteDatabase db = ActiveAndroid.getDatabase();
            // If an update touches no row, this stub falls back to an insert that keeps the old
            // Id; the library's save only updates when an id is set.
            if (mId == null || db.update(info.getTableName(), info.toValues(this), "Id=?", new String[]{mId.toString()}) == 0) {
                ContentValues values = info.toValues(this);
                if (mId != null) {
                    values.put("Id", mId);
                }
                mId = db.insertOrThrow(info.getTableName(), null, values);
            }
        }
    }

    /** Deletes the row. The model forgets its id, so a later save() inserts it again. */
    public final void delete() {
        if (mId == null) {
            return;
        }
        TableInfo info = TableInfo.get(getClass());
        synchronized (ActiveAndroid.class) {
            ActiveAndroid.getDatabase().delete(info.getTableName(), "Id=?", new String[]{mId.toString()});
        }
        mId = null;
    }
}
