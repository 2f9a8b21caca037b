// Stand-in for LitePal (not served): opens the app's SQLite database named in assets/litepal.xml
// (dbname, version, mapped classes) and runs the finders and deleters the app calls.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.Xml;

import org.litepal.crud.Table;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LitePal {

    private static Context context;
    private static SQLiteOpenHelper helper;

    /** Call once from the Application; a new context closes the database opened for the old one. */
    public static synchronized void initialize(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (app != context && helper != null) {
            helper.close();
            helper = null;
        }
        context = app;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            if (context == null) {
                throw new IllegalStateException("LitePal.initialize(Context) was not called");
            }
            helper = open(context);
        }
        return helper.getWritableDatabase();
    }

    /** conditions[0] is the where clause with ? marks, the rest are its values. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    /** The row with the lowest id, or null. */
    public static <T> T findFirst(Class<T> modelClass) {
        return new FluentQuery(null).findFirst(modelClass);
    }

    /** Deletes the rows that match; returns how many. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        FluentQuery query = new FluentQuery(conditions);
        SQLiteDatabase db = getDatabase();
        return Table.of(modelClass).delete(db, query.clause(), query.args());
    }

    private static SQLiteOpenHelper open(Context ctx) {
        String name = null;
        int version = 1;
        final List<String> classes = new ArrayList<>();
        try (InputStream in = ctx.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG) {
                    continue;
                }
                String value = parser.getAttributeValue(null, "value");
                if ("dbname".equals(parser.getName())) {
                    name = value;
                } else if ("version".equals(parser.getName())) {
                    version = Integer.parseInt(value.trim());
                } else if ("mapping".equals(parser.getName())) {
                    classes.add(parser.getAttributeValue(null, "class"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("assets/litepal.xml can not be read", e);
        }
        if (name == null || name.trim().isEmpty()) {
            throw new IllegalStateException("assets/litepal.xml names no dbname");
        }
        name = name.trim();
        if (!name.endsWith(".db")) {
            name = name + ".db";
        }
        return new SQLiteOpenHelper(ctx, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                createTables(db);
            }

            private void createTables(SQLiteDatabase db) {
                for (String className : classes) {
                    try {
                        Table.of(Class.forName(className)).ensure(db);
                    } catch (ClassNotFoundException e) {
                        // Its table is made when the class is first used.
                        Log.w("LitePal", "litepal.xml maps a class not in this build: " + className);
                    }
                }
            }
        };
    }
}
