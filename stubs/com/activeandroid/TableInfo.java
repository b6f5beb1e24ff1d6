// Stand-in for ActiveAndroid's TableInfo (library not served by Maven Central): reads a model's
// @Table/@Column annotations, creates its table and indexes on first use, and maps rows to fields.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class TableInfo {

    private static final HashMap<Class<?>, TableInfo> TABLES = new HashMap<>();

    private final Class<? extends Model> type;
    private final String tableName;
    private final List<Field> fields = new ArrayList<>();

    /** Returns the table of a model class, creating the table and its indexes the first time. */
    public static TableInfo get(Class<? extends Model> type) {
        synchronized (ActiveAndroid.class) {
            TableInfo info = TABLES.get(type);
            if (info == null) {
                info = new TableInfo(type);
                info.createTable(ActiveAndroid.getDatabase());
                TABLES.put(type, info);
            }
            return info;
        }
    }

    static void clear() {
        TABLES.clear();
    }

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        tableName = table != null ? table.name() : type.getSimpleName();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(Column.class)) {
                    f.setAccessible(true);
                    sqlType(f);
                    fields.add(f);
                }
            }
        }
    }

    public String getTableName() {
        return tableName;
    }

    private static String columnName(Field f) {
        String name = f.getAnnotation(Column.class).name();
        return name.isEmpty() ? f.getName() : name;
    }

    private static String sqlType(Field f) {
        Class<?> t = f.getType();
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == long.class) {
            return "INTEGER";
        }
        // Only String, int and long fields are accepted here; the library also maps types such as
        // boolean, double and Date, which throw in this stub.
        throw new IllegalArgumentException("Unsupported column type " + t + " of " + f);
    }

    private void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + tableName + "\" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields) {
            sql.append(", \"").append(columnName(f)).append("\" ").append(sqlType(f));
        }
        db.execSQL(sql.append(")").toString());
        for (Field f : fields) {
            String column = columnName(f);
            if (f.getAnnotation(Column.class).index()) {
                db.execSQL("CREATE INDEX IF NOT EXISTS \"index_" + tableName + "_" + column + "\" ON \"" + tableName + "\" (\"" + column + "\")");
            }
        }
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields) {
                String column = columnName(f);
                Object v = f.get(model);
                if (v == null) {
                    values.putNull(column);
                } else if (v instanceof String) {
                    values.put(column, (String) v);
                } else {
                    values.put(column, ((Number) v).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** Builds a new model through its no-argument constructor from the cursor's current row. */
    @SuppressWarnings("unchecked")
    public <T extends Model> T fromCursor(Cursor cursor) {
        try {
            Constructor<? extends Model> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            // Every row read becomes a new instance; the library reuses a model already loaded
            // with the same id from its cache.
            Model model = constructor.newInstance();
            model.mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
            for (Field f : fields) {
                int i = cursor.getColumnIndexOrThrow(columnName(f));
                Class<?> t = f.getType();
                if (t == String.class) {
                    f.set(model, cursor.getString(i)); // null for NULL
                } else if (t == int.class) {
                    f.set(model, cursor.getInt(i));
                } else {
                    f.set(model, cursor.getLong(i));
                }
            }
            return (T) model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load " + type.getName(), e);
        }
    }
}
