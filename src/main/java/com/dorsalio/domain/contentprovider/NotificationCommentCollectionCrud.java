/*
 * Exposes notification_comment as a multi-row collection. That table has the same columns as
 * post_comment, so the class hands the base class DataProvider.PostComment.class. Its single-row
 * URIs still come from NotificationComment.
 */
package com.dorsalio.domain.contentprovider;

import android.content.ContentValues;
import android.net.Uri;

public class NotificationCommentCollectionCrud extends AbstractCollectionCrud {

  NotificationCommentCollectionCrud() {
    super(DataProvider.PostComment.class);
  }

  @Override
  public String getType(final Uri uri) {
    return "vnd.android.cursor.dir/vnd.dorsalio.notificationcomment";
  }

  @Override
  protected String table() { return "notification_comment"; }

  @Override
  protected Uri singleUriFrom(final long rowId, final ContentValues values) {
    return DataProvider.NotificationComment.URIS.getSingleContentUri(rowId);
  }
}
