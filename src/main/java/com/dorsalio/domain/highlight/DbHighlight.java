/*
 * Stores highlight groups from a JSON array: each non-empty group adds a header row and one
 * highlight row per entry to the highlight table, and each entry is also parsed as a post and
 * stored through the HighlightPost provider.
 */
package com.dorsalio.domain.highlight;

import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.post.DbPost;
import com.dorsalio.util.Incrementer;
import com.dorsalio.util.io.DbModel;
import com.dorsalio.util.io.JArray;
import com.dorsalio.util.io.JObject;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

public class DbHighlight extends DbModel {
	
	private DbHighlight(long id, String title, boolean promoted, Incrementer order) {
		initRow()
		.put("_id", id)
		.put("title", title)
		.put("promoted", promoted)
		.put("already_consumed", false)
		.put("ordr", order);
	}

	public static int countRows() {
		return countRows(DataProvider.Highlight.URIS);
	}

	/**
	 * Group headers and highlights share one order counter, while posts get their own; groups
	 * whose lst is empty are skipped with no header, and post rows are inserted before highlight
	 * rows.
	 */
	public static int save(JArray arr) throws JSONException {

		List<DbPost> postRows = new LinkedList<DbPost>();
		Incrementer postOrder = new Incrementer();

		List<DbModel> rows = new LinkedList<DbModel>();
		Incrementer order = new Incrementer();
		for (JObject group : arr) {
			JArray highlights = group.getArray("lst");
			if (highlights.size()>0) {
				rows.add(new DbHighlightGroup(group.getString("ttl"), order));
				for (JObject highlight : highlights) {
					rows.add(fromJson(highlight, order));
					postRows.add(DbPost.fromJson(highlight, postOrder, Integer.valueOf(1), null));
				}
			}
		}
		new DataProvider.HighlightPost().insertRows(postRows);
		return insertRows(DataProvider.Highlight.URIS, rows);
	}

	/**
	 * Only id and ttl are read; promoted is always stored as false.
	 */
	private static DbHighlight fromJson(JObject obj, Incrementer order) throws JSONException {
		long id = obj.getLong("id");
		String title = obj.getString("ttl");
		boolean promoted = false;
		return new DbHighlight(id, title, promoted, order);
	}

}
