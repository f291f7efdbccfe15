/*
 * Exposes post_by_user as a multi-row collection; that table is built with the same layout as
 * post. It hands the base class DataProvider.Post.class and returns PostByUser single-row URIs.
 */
package com.dorsalio.domain.contentprovider;

import android.content.ContentValues;
import android.net.Uri;

public class PostByUserCollectionCrud extends AbstractCollectionCrud {

  PostByUserCollectionCrud() {
    super(DataProvider.Post.class);
  }

  @Override
  public String getType(final Uri uri) {
    return "vnd.android.cursor.dir/vnd.dorsalio.postbyuser";
  }

  @Override
  protected String table() { return "post_by_user"; }

  @Override
  protected Uri singleUriFrom(final long rowId, final ContentValues values) {
    return DataProvider.PostByUser.URIS.getSingleContentUri(rowId);
  }
}
