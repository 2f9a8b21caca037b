/*
 * Keeps search terms in one SQLite table whose autoincrement id records insert order. Adding a
 * term deletes any equal row first, so the new row gets a higher id. Every read returns names
 * ordered by that id.
 */
package com.zalvora.far.subluego.dbSQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history, kept in a small SQLite table: each term once, oldest first.
 */
public class RecordsDao {
    private static final String TABLE = "records";
    private final SQLiteOpenHelper mHelper;

    public RecordsDao(Context context) {
        // The application context keeps the helper from holding an activity; the schema is at
        // version 1 and onUpgrade changes nothing.
        mHelper = new SQLiteOpenHelper(context.getApplicationContext(), "search_records.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Stores a term; a term searched before moves to the end (the newest). */
    public void addRecords(String record) {
        // Null and blank terms are ignored, but the rest are stored untrimmed, so "sea" and "sea "
        // are two entries.
        if (record == null || record.trim().isEmpty()) {
            return;
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // The delete matches the exact text, which keeps each term once.
        db.delete(TABLE, "name = ?", new String[]{record});
        ContentValues values = new ContentValues();
        values.put("name", record);
        db.insert(TABLE, null, values);
    }

    public List<String> getRecordsList() {
        return query(null, null);
    }

    /** The stored terms that contain the given text. */
    public List<String> querySimlarRecord(String record) {
        // % and _ inside the term also act as wildcards; a null term becomes the pattern "%null%".
        return query("name LIKE ?", new String[]{"%" + record + "%"});
    }

    public void deleteAllRecords() {
        mHelper.getWritableDatabase().delete(TABLE, null, null);
    }

    private List<String> query(String selection, String[] args) {
        List<String> list = new ArrayList<>();
        // try-with-resources closes the cursor even if reading throws.
        try (Cursor cursor = mHelper.getReadableDatabase().query(TABLE, new String[]{"name"}, selection, args,
                null, null, "id ASC")) {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        }
        return list;
    }
}
