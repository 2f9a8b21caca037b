// Stand-in for LitePal (not served): base class of the app's stored models; save() inserts a new
// row or updates the saved one, delete() removes it.
package org.litepal.crud;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.litepal.LitePal;

public class LitePalSupport {

    /** Row id once saved or loaded, else 0. */
    long baseObjId;

    protected long getBaseObjId() {
        return baseObjId;
    }

    /** Returns false (and logs why) when the row could not be written. */
    public boolean save() {
        try {
            SQLiteDatabase db = LitePal.getDatabase();
            Table table = Table.of(getClass());
            if (baseObjId > 0 && table.update(db, this) > 0) {
                return true;
            }
            baseObjId = table.insert(db, this);
            return baseObjId > 0;
        } catch (RuntimeException e) {
            Log.e("LitePal", "save " + getClass().getSimpleName() + " failed", e);
            return false;
        }
    }

    /** Deletes the saved row; returns the number of rows deleted (0 when never saved). */
    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int rows = Table.of(getClass()).deleteRow(LitePal.getDatabase(), baseObjId);
        baseObjId = 0;
        return rows;
    }
}
