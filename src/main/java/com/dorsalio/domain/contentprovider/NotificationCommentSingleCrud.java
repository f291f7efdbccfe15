/*
 * Addresses one notification_comment row by _id, passing DataProvider.PostComment.class to the
 * base class.
 */
package com.dorsalio.domain.contentprovider;

import android.net.Uri;

public class NotificationCommentSingleCrud extends AbstractSingleCrud {

  NotificationCommentSingleCrud() {
    super(DataProvider.PostComment.class);
  }

  @Override
  public String getType(final Uri uri) {
    return "vnd.android.cursor.item/vnd.dorsalio.notificationcomment";
  }

  @Override
  protected String table() { return "notification_comment"; }

  @Override
  protected String idColumn() { return "_id"; }

  /**
   * Takes the second path segment, so segments x and 42 give "42". Fewer than two segments throws
   * IndexOutOfBoundsException.
   */
  @Override
  protected String uriToId(final Uri uri) { return uri.getPathSegments().get(1); }
}
