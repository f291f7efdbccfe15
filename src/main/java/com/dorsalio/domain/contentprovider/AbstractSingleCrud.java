package com.dorsalio.domain.contentprovider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.dorsalio.app.App;

import java.util.Arrays;
import java.util.Map;

/**
 * Endpoint of one row, the one whose idColumn() equals the id in the URI. A given selection
 * narrows it further. Rows are not inserted through single URIs.
 */
abstract class AbstractSingleCrud implements IEndpoint {

    AbstractSingleCrud() {
    }

    /**
     * The table class names the table's columns; a single row needs nothing from it.
     */
    AbstractSingleCrud(Class<?> tableClass) {
    }

    protected abstract String table();

    protected abstract String idColumn();

    protected abstract String uriToId(Uri uri);

    /**
     * The columns a query may name, or null for all of them.
     */
    protected Map<String, String> projectionMap() {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Insert into a collection URI instead of " + uri);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        throw new UnsupportedOperationException("Insert into a collection URI instead of " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table());
        builder.setProjectionMap(projectionMap());
        Cursor cursor = builder.query(DatabaseHelper.getReadableDb(), projection, withId(selection),
                withId(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(App.context().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = DatabaseHelper.getWritableDb().update(table(), values, withId(selection), withId(uri, selectionArgs));
        AbstractCollectionCrud.notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = DatabaseHelper.getWritableDb().delete(table(), withId(selection), withId(uri, selectionArgs));
        AbstractCollectionCrud.notifyChange(uri);
        return count;
    }

    private String withId(String selection) {
        String idSelection = idColumn() + "=?";
        return selection == null ? idSelection : "(" + selection + ") AND " + idSelection;
    }

    /**
     * The id is the last argument, matching the "?" that withId(selection) puts last.
     */
    private String[] withId(Uri uri, String[] selectionArgs) {
        String[] args = selectionArgs == null ? new String[1] : Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
        args[args.length - 1] = uriToId(uri);
        return args;
    }
}
