/*
 * Replaces the notification-summary rows with a list of post ids, taken either from a JSON array's
 * id fields or from a ready list. Both paths number rows in input order and end in one
 * synchronized replace step.
 */
package com.dorsalio.domain.highlight;

import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.highlight.HighlightTab;
import com.dorsalio.util.Incrementer;
import com.dorsalio.util.io.DbModel;
import com.dorsalio.util.io.JArray;
import com.dorsalio.util.io.JObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

public class DbHighlightNotification extends DbModel {
	
	private DbHighlightNotification(long id, Incrementer order) {
		initRow()
		.put("_id", id)
		.put("ordr", order.nextVal());
	}


	public static void save(JArray arr, HighlightTab currentTab) throws JSONException {
		List<DbHighlightNotification> rows = new LinkedList<DbHighlightNotification>();
		Incrementer order = new Incrementer();

		for (JObject obj : arr) {
			rows.add(fromJson(obj, order));
		}
		
		saveSummaries(rows, currentTab);
	}

	private static DbHighlightNotification fromJson(JObject obj, Incrementer order) throws JSONException {
		long id = obj.getLong("id");
		return new DbHighlightNotification(id, order);
	}


	/**
	 * A null element in postIds fails when unboxed to long.
	 */
	public static void save(List<Long> postIds, HighlightTab currentTab) throws JSONException {
		Incrementer order = new Incrementer();

		List<DbHighlightNotification> rows = new ArrayList<DbHighlightNotification>(postIds.size());
		for (long postId : postIds) {
			rows.add(new DbHighlightNotification(postId, order));
		}

		saveSummaries(rows, currentTab);
	}


	/**
	 * Only the MAIN tab writes: all summary rows are deleted and the new ones inserted, so the
	 * table mirrors the latest list; for any other tab the rows are discarded. Being static
	 * synchronized, two calls here cannot interleave their delete and insert steps.
	 */
	private static synchronized void saveSummaries(List<DbHighlightNotification> data, HighlightTab tab) {
		if (tab == HighlightTab.MAIN) {

			deleteRows(DataProvider.NotificationSummary.URIS);
			insertRows(DataProvider.NotificationSummary.URIS, data);
		} 
	}

}
