// Stand-in for ActiveAndroid's query builder (library not served by Maven Central):
// new Select().from(Model.class).where(sql, args...).execute() / executeSingle(). The where clause is
// used as given and its arguments are bound as parameters.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class Select {

    private Class<? extends Model> type;
    private String where;
    private final List<String> arguments = new ArrayList<>();

    public Select from(Class<? extends Model> table) {
        type = table;
        return this;
    }

    public Select where(String clause, Object... args) {
        where = clause;
        arguments.clear();
        for (Object arg : args) {
            arguments.add(String.valueOf(arg));
        }
        return this;
    }

    public <T extends Model> List<T> execute() {
        return query(null);
    }

    /** The first matching row, or null. */
    public <T extends Model> T executeSingle() {
        List<T> rows = query(" LIMIT 1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private <T extends Model> List<T> query(String limit) {
        TableInfo info = TableInfo.get(type);
        String sql = "SELECT * FROM \"" + info.getTableName() + "\"" + (where != null ? " WHERE " + where : "") + (limit != null ? limit : "");
        List<T> rows = new ArrayList<>();
        synchronized (ActiveAndroid.class) {
            Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, arguments.toArray(new String[0]));
            try {
                while (cursor.moveToNext()) {
                    rows.add(info.<T>fromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return rows;
    }
}
