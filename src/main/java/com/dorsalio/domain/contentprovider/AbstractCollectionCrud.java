/*
 * Runs provider calls for a whole table: a subclass names the table and builds a row's URI, and
 * this class does the SQL through DatabaseHelper. A query ties its cursor to the URI it was asked
 * with, and each write then notifies that URI, so cursors and loaders opened on it reload. Bulk
 * inserts run as one transaction with a single notification at the end.
 */
package com.dorsalio.domain.contentprovider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.dorsalio.app.App;

import java.util.Map;

/**
 * Endpoint of a whole table. Every write notifies the URI it was called with. The table class
 * given to the constructor may declare DEFAULT_ORDER, used when a query names no sort order.
 */
abstract class AbstractCollectionCrud implements IEndpoint {
    private final String defaultOrder;

    AbstractCollectionCrud() {
        defaultOrder = null;
    }

    AbstractCollectionCrud(Class<?> tableClass) {
        // staticField gives null when the class declares no DEFAULT_ORDER, which leaves queries
        // unsorted, as the no-argument constructor does.
        defaultOrder = (String) DbTable.staticField(tableClass, "DEFAULT_ORDER");
    }

    protected abstract String table();

    protected abstract Uri singleUriFrom(long rowId, ContentValues values);

    /**
     * The columns a query may name, or null for all of them.
     */
    protected Map<String, String> projectionMap() {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A failed insert gives rowId -1, and that value is passed on to singleUriFrom as it is.
        long rowId = DatabaseHelper.getWritableDb().insert(table(), null, values);
        notifyChange(uri);
        return singleUriFrom(rowId, values);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table());
        // A null map from projectionMap lets a query name any column.
        builder.setProjectionMap(projectionMap());
        Cursor cursor = builder.query(DatabaseHelper.getReadableDb(), projection, selection, selectionArgs,
                null, null, sortOrder != null ? sortOrder : defaultOrder);
        // A later notifyChange on this same URI from any write makes open loaders re-run the
        // query.
        cursor.setNotificationUri(App.context().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = DatabaseHelper.getWritableDb().update(table(), values, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = DatabaseHelper.getWritableDb().delete(table(), selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    /**
     * All rows go in one transaction. Returns the number of rows inserted.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = DatabaseHelper.getWritableDb();
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                // A row that fails to insert is skipped, not counted, and does not stop the loop:
                // three values with one failure return 2, and the other two are still committed.
                if (db.insert(table(), null, value) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful, which an exception skips, endTransaction rolls
            // back every row of the batch.
            db.endTransaction();
        }
        // One notification for the whole batch, so observers reload once rather than once per row.
        notifyChange(uri);
        return count;
    }

    /**
     * Static so that AbstractSingleCrud can use it too.
     */
    static void notifyChange(Uri uri) {
        App.context().getContentResolver().notifyChange(uri, null);
    }
}
