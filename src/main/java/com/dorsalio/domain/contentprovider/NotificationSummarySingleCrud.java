/*
 * Addresses one notification_summary row by _id, taken from the URI's second path segment. It
 * shares the collection class's projection map, so both views expose the same columns.
 */
package com.dorsalio.domain.contentprovider;

import android.net.Uri;

import java.util.Map;

public class NotificationSummarySingleCrud extends AbstractSingleCrud {

  @Override
  public String getType(final Uri uri) {
    return "vnd.android.cursor.item/vnd.dorsalio.notificationsummary";
  }

  @Override
  protected String table() { return "notification_summary"; }

  @Override
  protected Map<String, String> projectionMap() {
    return NotificationSummaryCollectionCrud.PROJECTION_MAP;
  }

  @Override
  protected String idColumn() { return "_id"; }

  @Override
  protected String uriToId(final Uri uri) { return uri.getPathSegments().get(1); }
}
