/*
 * Serves the fan table as a multi-row collection. It gives AbstractCollectionCrud the table name,
 * MIME type, single-row URI and column projection map.
 */
package com.dorsalio.domain.contentprovider;

import android.content.ContentValues;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class FanCollectionCrud extends AbstractCollectionCrud {

  /**
   * Keys and values are the fan table's column names, with all six listed.
   */
  static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();

  static {
    PROJECTION_MAP.put("_id", "_id");
    PROJECTION_MAP.put("username", "username");
    PROJECTION_MAP.put("rank", "rank");
    PROJECTION_MAP.put("picture_url", "picture_url");
    PROJECTION_MAP.put("page", "page");
    PROJECTION_MAP.put("ordr", "ordr");
  }

  /**
   * The vnd.android.cursor.dir prefix marks a multi-row result under Android's ContentProvider
   * convention.
   */
  @Override
  public String getType(final Uri uri) {
    return "vnd.android.cursor.dir/vnd.dorsalio.fan";
  }

  @Override
  protected String table() { return "fan"; }

  /**
   * Builds the row's URI from rowId alone; values is not read.
   */
  @Override
  protected Uri singleUriFrom(final long rowId, final ContentValues values) {
    return DataProvider.Fan.URIS.getSingleContentUri(rowId);
  }

  @Override
  protected Map<String, String> projectionMap() {
    return PROJECTION_MAP;
  }
}
