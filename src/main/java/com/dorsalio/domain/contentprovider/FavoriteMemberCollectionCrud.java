/*
 * Serves the favorite_member table as a multi-row collection. It gives AbstractCollectionCrud the
 * table name, MIME type, a single-row URI built from the inserted row id, and a projection map.
 */
package com.dorsalio.domain.contentprovider;

import android.content.ContentValues;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class FavoriteMemberCollectionCrud extends AbstractCollectionCrud {

  /**
   * Each key maps to the column of the same name. Eleven of the table's twelve columns are listed,
   * and ordr is not among them.
   */
  static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();

  static {
    PROJECTION_MAP.put("_id", "_id");
    PROJECTION_MAP.put("username", "username");
    PROJECTION_MAP.put("rank", "rank");
    PROJECTION_MAP.put("picture_url", "picture_url");
    PROJECTION_MAP.put("latest_post_id", "latest_post_id");
    PROJECTION_MAP.put("latest_post_title", "latest_post_title");
    PROJECTION_MAP.put("latest_post_creation", "latest_post_creation");
    PROJECTION_MAP.put("latest_comment_text", "latest_comment_text");
    PROJECTION_MAP.put("latest_comment_creation", "latest_comment_creation");
    PROJECTION_MAP.put("latest_comment_post_id", "latest_comment_post_id");
    PROJECTION_MAP.put("latest_comment_post_title",
      "latest_comment_post_title");
  }

  @Override
  public String getType(final Uri uri) {
    return "vnd.android.cursor.dir/vnd.dorsalio.favoritemember";
  }

  @Override
  protected String table() { return "favorite_member"; }

  /**
   * Only rowId shapes the URI; values is not read.
   */
  @Override
  protected Uri singleUriFrom(final long rowId, final ContentValues values) {
    return DataProvider.FavoriteMember.URIS.getSingleContentUri(rowId);
  }

  @Override
  protected Map<String, String> projectionMap() {
    return PROJECTION_MAP;
  }
}
