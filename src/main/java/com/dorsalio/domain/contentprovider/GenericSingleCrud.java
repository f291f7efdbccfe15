package com.dorsalio.domain.contentprovider;

import android.net.Uri;

/**
 * Single-row endpoint of a table that has no CRUD class of its own. The id is the path segment at
 * the table's ID_POSITION_IN_URI.
 */
class GenericSingleCrud extends AbstractSingleCrud {
    private final DbTable table;

    GenericSingleCrud(DbTable table) {
        super(table.getClass());
        this.table = table;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.item/vnd.dorsalio." + table.getTable().replace("_", "");
    }

    @Override
    protected String table() {
        return table.getTable();
    }

    @Override
    protected String idColumn() {
        return "_id";
    }

    @Override
    protected String uriToId(Uri uri) {
        return uri.getPathSegments().get(table.getIdPositionInUri());
    }
}
