/*
 * Serves the favorite_metadata table as a multi-row collection. It gives AbstractCollectionCrud
 * the table name, MIME type, single-row URI and a projection map.
 */
package com.dorsalio.domain.contentprovider;

import android.content.ContentValues;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class FavoriteMetadataCollectionCrud extends AbstractCollectionCrud {

  /**
   * Identity map covering all four columns of favorite_metadata.
   */
  static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();

  static {
    PROJECTION_MAP.put("_id", "_id");
    PROJECTION_MAP.put("favorite_count", "favorite_count");
    PROJECTION_MAP.put("fan_count", "fan_count");
    PROJECTION_MAP.put("max_favorites", "max_favorites");
  }

  @Override
  public String getType(final Uri uri) {
    return "vnd.android.cursor.dir/vnd.dorsalio.favoritemetadata";
  }

  @Override
  protected String table() { return "favorite_metadata"; }

  /**
   * The URI depends on rowId only; values is not read.
   */
  @Override
  protected Uri singleUriFrom(final long rowId, final ContentValues values) {
    return DataProvider.FavoriteMetadata.URIS.getSingleContentUri(rowId);
  }

  @Override
  protected Map<String, String> projectionMap() {
    return PROJECTION_MAP;
  }
}
