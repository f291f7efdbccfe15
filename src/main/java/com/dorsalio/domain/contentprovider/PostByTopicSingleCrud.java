/*
 * Addresses one post_by_topic row by matching _id to the URI's second path segment. It passes
 * DataProvider.Post.class to the base class.
 */
package com.dorsalio.domain.contentprovider;

import android.net.Uri;

public class PostByTopicSingleCrud extends AbstractSingleCrud {

  PostByTopicSingleCrud() {
    super(DataProvider.Post.class);
  }

  @Override
  public String getType(final Uri uri) {
    return "vnd.android.cursor.item/vnd.dorsalio.postbytopic";
  }

  @Override
  protected String table() { return "post_by_topic"; }

  @Override
  protected String idColumn() { return "_id"; }

  @Override
  protected String uriToId(final Uri uri) { return uri.getPathSegments().get(1); }
}
