package com.dorsalio.util.system;

import android.content.ContentValues;

import com.dorsalio.app.App;
import com.dorsalio.domain.contentprovider.DataUris;

public final class Db {

  /** Removes all contents of a table. */
  public static void clearTable(DataUris table) {
    // Null selection and arguments ask the provider to delete every row of the collection.
    App.context().getContentResolver().delete(table.getCollectionContentUri(), null, null);
  }

  /** Inserts the given rows into a table. */
  public static void bulkInsert(DataUris table, ContentValues[] contentValues) {
    // The row count returned by the resolver is discarded.
    App.context().getContentResolver().bulkInsert(table.getCollectionContentUri(), contentValues);
  }

}
