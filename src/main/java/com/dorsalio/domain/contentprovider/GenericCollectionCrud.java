package com.dorsalio.domain.contentprovider;

import android.content.ContentValues;
import android.net.Uri;

/**
 * Collection endpoint of a table that has no CRUD class of its own; all it needs comes from the
 * DbTable.
 */
class GenericCollectionCrud extends AbstractCollectionCrud {
    private final DbTable table;

    GenericCollectionCrud(DbTable table) {
        super(table.getClass());
        this.table = table;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.dorsalio." + table.getTable().replace("_", "");
    }

    @Override
    protected String table() {
        return table.getTable();
    }

    @Override
    protected Uri singleUriFrom(long rowId, ContentValues values) {
        return table.getUris().getSingleContentUri(rowId);
    }
}
