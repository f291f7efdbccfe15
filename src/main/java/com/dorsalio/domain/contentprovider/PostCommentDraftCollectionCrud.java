/*
 * Exposes post_comment_draft as a multi-row collection. NotificationCommentDraftCollectionCrud
 * also returns this class's projection map for its own draft table.
 */
package com.dorsalio.domain.contentprovider;

import android.content.ContentValues;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class PostCommentDraftCollectionCrud extends AbstractCollectionCrud {

  /**
   * Identity map of three of the draft table's four columns; post_id is not listed.
   */
  static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();

  static {
    PROJECTION_MAP.put("_id", "_id");
    PROJECTION_MAP.put("text", "text");
    PROJECTION_MAP.put("replied_comment_id", "replied_comment_id");
  }

  @Override
  public String getType(final Uri uri) {
    return "vnd.android.cursor.dir/vnd.dorsalio.postcommentdraft";
  }

  @Override
  protected String table() { return "post_comment_draft"; }

  /**
   * Throws on every call, so draft rows get no single-row URI.
   */
  @Override
  protected Uri singleUriFrom(final long rowId, final ContentValues values) {
    throw new UnsupportedOperationException();
  }

  @Override
  protected Map<String, String> projectionMap() {
    return PROJECTION_MAP;
  }
}
