/*
 * Exposes post_comment as a multi-row collection and passes DataProvider.PostComment.class to the
 * base class. NotificationCommentCollectionCrud reuses that same class for its table, which has
 * the same layout.
 */
package com.dorsalio.domain.contentprovider;

import android.content.ContentValues;
import android.net.Uri;

public class PostCommentCollectionCrud extends AbstractCollectionCrud {

  PostCommentCollectionCrud() {
    super(DataProvider.PostComment.class);
  }

  @Override
  public String getType(final Uri uri) {
    return "vnd.android.cursor.dir/vnd.dorsalio.postcomment";
  }

  @Override
  protected String table() { return "post_comment"; }

  @Override
  protected Uri singleUriFrom(final long rowId, final ContentValues values) {
    return DataProvider.PostComment.URIS.getSingleContentUri(rowId);
  }
}
