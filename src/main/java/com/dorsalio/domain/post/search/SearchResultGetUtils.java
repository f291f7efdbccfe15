/*
 * Turns a search response JSON object into a SearchResult, reading the count from nf, the next
 * cursor from nc and each element of the lst array as one SearchResultPost.
 */
package com.dorsalio.domain.post.search;

import com.dorsalio.util.io.http.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultGetUtils {
	/**
	 * Every field but tu is read with a throwing getter, so a post lacking id, ts, cs, cr or cu
	 * aborts the whole parse with JSONException.
	 */
	static SearchResultPost extractFrom (JSONObject post) throws NumberFormatException, JSONException {
		long postId = post.getLong("id");
		String title = post.getString("ts");
		String text = post.getString("cs");
		long creation = post.getLong("cr");
		String canonicalUrl = post.getString("cu");
		String thumbnailUrl = JsonUtils.getNullableString(post, "tu");
		return new SearchResultPost(postId, title, text, creation, canonicalUrl, thumbnailUrl);
	}

	private static SearchResultPost[] extractListFrom (JSONArray postArray) throws JSONException {
		int size = postArray.length();
		SearchResultPost[] posts = new SearchResultPost[size];
		// Keeps the array order: element i becomes posts[i].
		for (int i = 0; i < size; i++)
			posts[i] = extractFrom(postArray.getJSONObject(i));
		return posts;
	}

	private static SearchResultPost[] extractListFrom (JSONObject result, String key) throws JSONException {
		return extractListFrom(result.getJSONArray(key));
		
	}

	public static SearchResult extractSearchResultFrom (JSONObject result) throws JSONException {
		int count = result.getInt("nf");
		String nextCursor = result.getString("nc");
		return new SearchResult(count, nextCursor, extractListFrom(result, "lst"));
	}
}
