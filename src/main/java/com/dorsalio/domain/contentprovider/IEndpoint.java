package com.dorsalio.domain.contentprovider;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The provider operations one registered URI pattern answers. DataProvider passes every call
 * through unchanged.
 */
interface IEndpoint {
    String getType(Uri uri);

    Uri insert(Uri uri, ContentValues values);

    Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    int update(Uri uri, ContentValues values, String selection, String[] selectionArgs);

    int delete(Uri uri, String selection, String[] selectionArgs);

    int bulkInsert(Uri uri, ContentValues[] values);
}
