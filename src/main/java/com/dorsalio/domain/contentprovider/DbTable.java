package com.dorsalio.domain.contentprovider;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.dorsalio.app.App;
import com.dorsalio.util.io.DbCursor;
import com.dorsalio.util.io.DbModel;
import com.dorsalio.util.io.DbUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Reads and writes one table through the provider. A subclass names its table with the static
 * fields TABLE and URIS, and optionally DEFAULT_ORDER (the sort of every query and loader) and
 * ID_POSITION_IN_URI (the id's path segment in a single URI, 1 when absent); they are found by
 * reflection. Where columns and values pair up by position and are compared with "=".
 */
public class DbTable {
    private final String table = (String) staticField(getClass(), "TABLE");
    private final DataUris uris = (DataUris) staticField(getClass(), "URIS");
    private final String defaultOrder = (String) staticField(getClass(), "DEFAULT_ORDER");
    private final Integer idPositionInUri = (Integer) staticField(getClass(), "ID_POSITION_IN_URI");

    /**
     * The value of a static field declared by the class itself, or null when there is none.
     */
    static Object staticField(Class<?> tableClass, String name) {
        try {
            return tableClass.getDeclaredField(name).get(null);
        } catch (NoSuchFieldException e) {
            return null;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    String getTable() {
        return table;
    }

    DataUris getUris() {
        return uris;
    }

    int getIdPositionInUri() {
        return idPositionInUri == null ? 1 : idPositionInUri;
    }

    /**
     * Null columns and values delete every row.
     */
    public int deleteRows(String[] whereCols, Object[] whereVals) {
        return resolver().delete(uris.getCollectionContentUri(), DbUtils.selection(whereCols), DbUtils.selectionArgs(whereVals));
    }

    public Loader<Cursor> getLoader() {
        return getLoader(null, null);
    }

    public Loader<Cursor> getLoader(String[] whereCols, Object[] whereVals) {
        return new CursorLoader(App.context(), uris.getCollectionContentUri(), null,
                DbUtils.selection(whereCols), DbUtils.selectionArgs(whereVals), defaultOrder);
    }

    public Loader<Cursor> getLoader(Uri uri) {
        return new CursorLoader(App.context(), uri, null, null, null, defaultOrder);
    }

    public DbCursor query(String[] whereCols, Object[] whereVals) {
        return new DbCursor(resolver().query(uris.getCollectionContentUri(), null,
                DbUtils.selection(whereCols), DbUtils.selectionArgs(whereVals), defaultOrder));
    }

    public DbCursor query(long id) {
        return query(uris.getSingleContentUri(id));
    }

    public DbCursor query(Uri uri) {
        return new DbCursor(resolver().query(uri, null, null, null, defaultOrder));
    }

    public int insertRows(List<? extends DbModel> rows) {
        return DbModel.insertRows(uris, rows);
    }

    public int insertRows(DbModel... rows) {
        return insertRows(Arrays.asList(rows));
    }

    public int updateRow(DbModel row, String[] whereCols, String[] whereVals) {
        return resolver().update(uris.getCollectionContentUri(), row.toDbRow().toContentValues(),
                DbUtils.selection(whereCols), whereVals);
    }

    private static ContentResolver resolver() {
        return App.context().getContentResolver();
    }
}
