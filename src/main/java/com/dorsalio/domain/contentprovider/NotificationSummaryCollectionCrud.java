/*
 * Exposes notification_summary as a multi-row collection. Its projection map is also returned by
 * NotificationSummarySingleCrud.
 */
package com.dorsalio.domain.contentprovider;

import android.content.ContentValues;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class NotificationSummaryCollectionCrud extends AbstractCollectionCrud {

  /**
   * Only _id is mapped, though the table also has an ordr column.
   */
  static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();

  static {
    PROJECTION_MAP.put("_id", "_id");
  }

  @Override
  public String getType(final Uri uri) {
    return "vnd.android.cursor.dir/vnd.dorsalio.notificationsummary";
  }

  @Override
  protected String table() { return "notification_summary"; }

  /**
   * Throws on every call, so rows of this table get no single-row URI.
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
