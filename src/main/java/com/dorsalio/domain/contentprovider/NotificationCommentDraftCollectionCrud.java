/*
 * Exposes notification_comment_draft as a multi-row collection. It reuses the post comment draft
 * projection map, which fits because createPostViewTables builds both draft tables with one
 * layout.
 */
package com.dorsalio.domain.contentprovider;

import android.content.ContentValues;
import android.net.Uri;

import java.util.Map;

public class NotificationCommentDraftCollectionCrud extends
    AbstractCollectionCrud {

  @Override
  public String getType(final Uri uri) {
    return "vnd.android.cursor.dir/vnd.dorsalio.notificationcommentdraft";
  }

  @Override
  protected String table() { return "notification_comment_draft"; }

  /**
   * Throws on every call, so this table has no single-row URI.
   */
  @Override
  protected Uri singleUriFrom(final long rowId, final ContentValues values) {
    throw new UnsupportedOperationException();
  }

  @Override
  protected Map<String, String> projectionMap() {
    return PostCommentDraftCollectionCrud.PROJECTION_MAP;
  }
}
