/*
 * Serves the post table as a multi-row collection. Its bulkInsert writes a whole batch in one
 * transaction, inserting each row or, when the insert throws, updating the row with that _id
 * instead.
 */
package com.dorsalio.domain.contentprovider;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.dorsalio.app.App;

public class PostCollectionCrud extends AbstractCollectionCrud {

  PostCollectionCrud() {
    super(DataProvider.Post.class);
  }

  @Override
  public int bulkInsert(final Uri uri,
      final ContentValues[] values) {
    final SQLiteDatabase dbRef = DatabaseHelper.getWritableDb();
    dbRef.beginTransaction();
    try {
      for (final ContentValues value : values) {
        try {
          // insertOrThrow raises SQLException instead of returning -1, which sends this row to the
          // update branch.
          dbRef.insertOrThrow(table(), null, value);
        } catch (final SQLException insertError) {
          /* row already present: update it, keeping its order and promotion type */
          value.remove("ordr");
          // These removals change the caller's own ContentValues. If _id is absent, the where
          // clause becomes "_id=null", which matches no row.
          value.remove("promotion_type");
          dbRef.update(table(), value, "_id="
              + value.getAsLong("_id"), null);
        }
      }
      // Any exception before this point leaves the transaction unmarked, so endTransaction rolls
      // back the whole batch.
      dbRef.setTransactionSuccessful();
      App.context().getContentResolver().notifyChange(uri, null);
      // Counts every input row, whether it was inserted or updated.
      return values.length;
    } finally {
      dbRef.endTransaction();
    }
  }

  @Override
  public String getType(final Uri uri) {
    return "vnd.android.cursor.dir/vnd.dorsalio.post";
  }

  @Override
  protected String table() { return "post"; }

  @Override
  protected Uri singleUriFrom(final long rowId, final ContentValues values) {
    return DataProvider.Post.URIS.getSingleContentUri(rowId);
  }
}
