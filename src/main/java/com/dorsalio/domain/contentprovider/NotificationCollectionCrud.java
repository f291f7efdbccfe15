/*
 * Exposes the highlight table, not a separate notification table, as a multi-row collection. It
 * passes DataProvider.Highlight.class to the base class and does not override projectionMap.
 */
package com.dorsalio.domain.contentprovider;

import android.content.ContentValues;
import android.net.Uri;

public class NotificationCollectionCrud extends AbstractCollectionCrud {

  NotificationCollectionCrud() {
    super(DataProvider.Highlight.class);
  }

  @Override
  public String getType(final Uri uri) {
    return "vnd.android.cursor.dir/vnd.dorsalio.notification";
  }

  @Override
  protected String table() { return "highlight"; }

  @Override
  protected Uri singleUriFrom(final long rowId, final ContentValues values) {
    return DataProvider.Highlight.URIS.getSingleContentUri(rowId);
  }
}
