package com.dorsalio.domain.contentprovider;

import android.content.ContentUris;
import android.net.Uri;

/**
 * The provider paths and the table of one data set. The collection URI is
 * content://&lt;authority&gt;/&lt;path&gt; and a single row's URI adds its id: .../posts/42. Two
 * DataUris are equal when path and table are.
 */
public class DataUris {
    /**
     * A copy of DataProvider's private authority; both must match the manifest.
     */
    private static final String AUTHORITY = "com.dorsalio.domain.contentprovider.dataprovider";

    private final String collectionPath;
    private final String tableName;
    private final Uri collectionContentUri;

    /**
     * The table is named after the path without its final "s": "posts" gives "post".
     */
    public DataUris(String collectionPath) {
        this(collectionPath, collectionPath.substring(0, collectionPath.length() - 1));
    }

    public DataUris(String collectionPath, String tableName) {
        this.collectionPath = collectionPath;
        this.tableName = tableName;
        this.collectionContentUri = Uri.parse("content://" + AUTHORITY + "/" + collectionPath);
    }

    public String getTableName() {
        return tableName;
    }

    public String getCollectionPath() {
        return collectionPath;
    }

    /**
     * "*", not "#": a row still being sent (a pending message or comment) has a negative id.
     */
    public String getSinglePathPattern() {
        return collectionPath + "/*";
    }

    public Uri getCollectionContentUri() {
        return collectionContentUri;
    }

    public Uri getSingleContentUri(long id) {
        return ContentUris.withAppendedId(collectionContentUri, id);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DataUris)) {
            return false;
        }
        DataUris that = (DataUris) o;
        return collectionPath.equals(that.collectionPath) && tableName.equals(that.tableName);
    }

    @Override
    public int hashCode() {
        return 31 * collectionPath.hashCode() + tableName.hashCode();
    }
}
