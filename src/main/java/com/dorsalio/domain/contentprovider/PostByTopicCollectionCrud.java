/*
 * Exposes post_by_topic as a multi-row collection; that table is built with the same layout as
 * post. It hands the base class DataProvider.Post.class and returns PostByTopic single-row URIs.
 */
package com.dorsalio.domain.contentprovider;

import android.content.ContentValues;
import android.net.Uri;

public class PostByTopicCollectionCrud extends AbstractCollectionCrud {

  PostByTopicCollectionCrud() {
    super(DataProvider.Post.class);
  }

  @Override
  public String getType(final Uri uri) {
    return "vnd.android.cursor.dir/vnd.dorsalio.postbytopic";
  }

  @Override
  protected String table() { return "post_by_topic"; }

  @Override
  protected Uri singleUriFrom(final long rowId, final ContentValues values) {
    return DataProvider.PostByTopic.URIS.getSingleContentUri(rowId);
  }
}
