/*
 * Addresses one post_by_user row by matching _id to the URI's second path segment. It passes
 * DataProvider.Post.class to the base class.
 */
package com.dorsalio.domain.contentprovider;

import android.net.Uri;

public class PostByUserSingleCrud extends AbstractSingleCrud {

  PostByUserSingleCrud() {
    super(DataProvider.Post.class);
  }

  @Override
  public String getType(final Uri uri) {
    return "vnd.android.cursor.item/vnd.dorsalio.postbyuser";
  }

  @Override
  protected String table() { return "post_by_user"; }

  @Override
  protected String idColumn() { return "_id"; }

  @Override
  protected String uriToId(final Uri uri) { return uri.getPathSegments().get(1); }
}
