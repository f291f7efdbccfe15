/*
 * Static helpers that delete or count rows in the notification-summary and highlight-detail tables
 * through DbUtils.
 */
package com.dorsalio.domain.highlight;

import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.util.io.DbUtils;

public class HighlightDataUtils {

	public static void deleteSummaries() {
		DbUtils.deleteRows(DataProvider.NotificationSummary.URIS);
	}

	/**
	 * Deletes only summary rows whose _id equals the given post id, passed as its string form.
	 */
	public static void deleteSummary(Long postId) {
		DbUtils.deleteRows(
				DataProvider.NotificationSummary.URIS, 
				new String[] {"_id"}, 
				new String[] {String.valueOf(postId)});
	}

	public static void deleteDetails() {
		DbUtils.deleteRows(DataProvider.Highlight.URIS);
		DbUtils.deleteRows(DataProvider.HighlightPost.URIS);
		DbUtils.deleteRows(DataProvider.NotificationComment.URIS);
		DbUtils.deleteRows(DataProvider.NotificationCommentDraft.URIS);
	}
	
	public static int countMainSummaries() {
		return DbUtils.countRows(DataProvider.NotificationSummary.URIS);
	}

	/**
	 * Counts highlight-table rows, which include the group header rows stored by DbHighlight.save.
	 */
	public static int countDetails() {
		return DbUtils.countRows(DataProvider.Highlight.URIS);
	}
}
