/*
 * Static helpers that build ContentValues. They make one-entry maps holding a null, Integer, Long
 * or String under a key, and convert each row of a Cursor into its own ContentValues.
 */
package com.dorsalio.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.LinkedList;
import java.util.List;

public class ContentValuesBuilder {

    public static ContentValues singleNullValue(String key) {
        ContentValues contentValues = new ContentValues();
        // putNull keeps the key present with an explicit null, so an update using these values
        // writes NULL to that column.
        contentValues.putNull(key);
        return contentValues;
    }

    public static ContentValues singleValue(String key, Integer value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(key, value);
        return contentValues;
    }

    public static ContentValues singleValue(String key, Long value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(key, value);
        return contentValues;
    }

    public static ContentValues singleValue(String key, String value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(key, value);
        return contentValues;
    }

    private static void extractRows(Cursor cursor, List<ContentValues> rows) {
        // moveToFirst returns false on an empty cursor, so nothing is added. The cursor is not
        // closed here and ends past its last row.
        if (cursor.moveToFirst()) {
            do {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                rows.add(values);
            } while (cursor.moveToNext());
        }
    }

    /**
     * Convenience method to transform a cursor into an array of contentvalues
     */
    public static ContentValues[] extractRows(Cursor cursor) {
        List<ContentValues> rows = new LinkedList<ContentValues>();
        extractRows(cursor, rows);
        // An empty cursor yields a zero-length array, never null.
        return rows.toArray(new ContentValues[rows.size()]);
    }

}
