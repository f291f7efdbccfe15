/*
 * Addresses one row of the highlight table by comparing _id with the URI's second path segment.
 * The item MIME type marks a single-row result.
 */
package com.dorsalio.domain.contentprovider;

import android.net.Uri;

public class NotificationSingleCrud extends AbstractSingleCrud {

  NotificationSingleCrud() {
    super(DataProvider.Highlight.class);
  }

  @Override
  public String getType(final Uri uri) {
    return "vnd.android.cursor.item/vnd.dorsalio.notification";
  }

  @Override
  protected String table() { return "highlight"; }

  @Override
  protected String idColumn() { return "_id"; }

  @Override
  protected String uriToId(final Uri uri) { return uri.getPathSegments().get(1); }
}
