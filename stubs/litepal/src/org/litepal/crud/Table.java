// Stand-in for LitePal (not served): maps a model class to its table. The table is named after
// the class and has an id column plus one column per instance field of a storable type (numbers,
// boolean, char, String, Date, byte[]); it is created, and missing columns are added, on first use.
// All values go to SQLite as bound parameters.
package org.litepal.crud;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Table {

    private static final Map<Class<?>, Table> TABLES = new ConcurrentHashMap<>();

    private final String name;
    private final List<Field> fields = new ArrayList<>();
    private SQLiteDatabase ensuredIn;

    private Table(Class<?> type) {
        name = type.getSimpleName();
        for (Class<?> c = type; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // A field named id gets no column and is never filled here, so the row id lives
                // only in baseObjId. LitePal, by contrast, also writes the row id into a model's
                // id field after save and on find.
                if (Modifier.isStatic(m) || Modifier.isFinal(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || sqlType(f.getType()) == null || f.getName().equalsIgnoreCase("id")) {
                    continue;
                }
                f.setAccessible(true);
                fields.add(f);
            }
        }
    }

    public static Table of(Class<?> type) {
        Table table = TABLES.get(type);
        if (table == null) {
            table = new Table(type);
            TABLES.put(type, table);
        }
        return table;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
                || t == Boolean.class || t == Date.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        // Any other type gives null, so its field gets no column and is neither saved nor read.
        // LitePal also stores fields that point to other models, and collection fields, in extra
        // columns or tables, which this stub skips.
        return t == byte[].class ? "BLOB" : null;
    }

    private static String q(String identifier) {
        return "\"" + identifier + "\"";
    }

    /** Creates the table if missing and adds the columns it lacks. */
    public synchronized void ensure(SQLiteDatabase db) {
        if (ensuredIn == db) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(name))
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields) {
            sql.append(", ").append(q(f.getName())).append(' ').append(sqlType(f.getType()));
        }
        db.execSQL(sql.append(')').toString());
        Set<String> columns = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + q(name) + ")", null)) {
            while (c.moveToNext()) {
                columns.add(c.getString(c.getColumnIndexOrThrow("name")).toLowerCase(Locale.ROOT));
            }
        }
        // Columns are only ever added here. On a version upgrade, LitePal also drops the columns
        // whose fields were removed from the model, which this stub never does.
        for (Field f : fields) {
            if (!columns.contains(f.getName().toLowerCase(Locale.ROOT))) {
                db.execSQL("ALTER TABLE " + q(name) + " ADD COLUMN " + q(f.getName()) + ' ' + sqlType(f.getType()));
            }
        }
        ensuredIn = db;
    }

    long insert(SQLiteDatabase db, LitePalSupport row) {
        ensure(db);
        StringBuilder cols = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (Field f : fields) {
            cols.append(cols.length() > 0 ? "," : "").append(q(f.getName()));
            marks.append(marks.length() > 0 ? ",?" : "?");
        }
        String sql = fields.isEmpty() ? "INSERT INTO " + q(name) + " DEFAULT VALUES"
                : "INSERT INTO " + q(name) + " (" + cols + ") VALUES (" + marks + ")";
        try (SQLiteStatement st = db.compileStatement(sql)) {
            bindFields(st, row);
            return st.executeInsert();
        }
    }

    int update(SQLiteDatabase db, LitePalSupport row) {
        ensure(db);
        if (fields.isEmpty()) {
            return 1;
        }
        StringBuilder sql = new StringBuilder("UPDATE ").append(q(name)).append(" SET ");
        for (int i = 0; i < fields.size(); i++) {
            sql.append(i > 0 ? "," : "").append(q(fields.get(i).getName())).append("=?");
        }
        try (SQLiteStatement st = db.compileStatement(sql.append(" WHERE id=?").toString())) {
            bindFields(st, row);
            st.bindLong(fields.size() + 1, row.baseObjId);
            return st.executeUpdateDelete();
        }
    }

    int deleteRow(SQLiteDatabase db, long id) {
        ensure(db);
        return db.delete(q(name), "id=?", new String[]{String.valueOf(id)});
    }

    public int delete(SQLiteDatabase db, String where, String[] args) {
        ensure(db);
        return db.delete(q(name), where, args);
    }

    /** Rows matching where (null: all), in orderBy order (SQL after ORDER BY; null: table order). */
    public <T> List<T> query(SQLiteDatabase db, Class<T> type, String where, String[] args, String orderBy) {
        ensure(db);
        String sql = "SELECT * FROM " + q(name) + (where == null ? "" : " WHERE " + where)
                + (orderBy == null ? "" : " ORDER BY " + orderBy);
        List<T> rows = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, args)) {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (c.moveToNext()) {
                T row = constructor.newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0) {
                        read(c, i, f, row);
                    }
                }
                ((LitePalSupport) row).baseObjId = c.getLong(c.getColumnIndexOrThrow("id"));
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type.getName() + " can not be built from its row", e);
        }
        return rows;
    }

    private void bindFields(SQLiteStatement st, Object row) {
        try {
            for (int i = 0; i < fields.size(); i++) {
                Object v = fields.get(i).get(row);
                int at = i + 1;
                if (v == null) {
                    st.bindNull(at);
                } else if (v instanceof Boolean) {
                    st.bindLong(at, (Boolean) v ? 1 : 0);
                } else if (v instanceof Date) {
                    st.bindLong(at, ((Date) v).getTime());
                } else if (v instanceof Float || v instanceof Double) {
                    st.bindDouble(at, ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    st.bindLong(at, ((Number) v).longValue());
                } else if (v instanceof byte[]) {
                    st.bindBlob(at, (byte[]) v);
                } else {
                    st.bindString(at, v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void read(Cursor c, int i, Field f, Object row) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (c.isNull(i)) {
            if (!t.isPrimitive()) {
                f.set(row, null);
            }
            return;
        }
        if (t == int.class || t == Integer.class) {
            f.set(row, c.getInt(i));
        } else if (t == long.class || t == Long.class) {
            f.set(row, c.getLong(i));
        } else if (t == short.class || t == Short.class) {
            f.set(row, c.getShort(i));
        } else if (t == byte.class || t == Byte.class) {
            f.set(row, (byte) c.getInt(i));
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(row, c.getLong(i) != 0);
        } else if (t == Date.class) {
            f.set(row, new Date(c.getLong(i)));
        } else if (t == float.class || t == Float.class) {
            f.set(row, c.getFloat(i));
        } else if (t == double.class || t == Double.class) {
            f.set(row, c.getDouble(i));
        } else if (t == String.class) {
            f.set(row, c.getString(i));
        } else if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            if (!s.isEmpty()) {
                f.set(row, s.charAt(0));
            }
        } else {
            f.set(row, c.getBlob(i));
        }
    }
}
