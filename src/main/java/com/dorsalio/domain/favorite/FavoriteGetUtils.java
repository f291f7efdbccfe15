/*
 * Parses a favorites response into ContentValues: one row per favorited member, and a separate
 * metadata row with favorite, fan and maximum-favorite counts. Member rows are numbered in array
 * order and may carry optional latest-post and latest-comment columns.
 */
package com.dorsalio.domain.favorite;

import android.content.ContentValues;

import com.dorsalio.util.Incrementer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteGetUtils {

	public static ContentValues[] extractMemberListFrom(JSONArray memberArray)
			throws JSONException {
		
		// A new Incrementer per call, so ordinals are not shared across calls and follow the
		// array's order.
		Incrementer favoriteOrder = new Incrementer();
		ContentValues[] members = new ContentValues[memberArray.length()];

		for (int i = 0; i < members.length; ++i) {
			JSONObject member = memberArray.getJSONObject(i);

			ContentValues memberData = extractMemberFrom(member, favoriteOrder.nextVal());

			members[i] = memberData;
		}
		return members;
	}


	/**
	 * Required keys id, usn, rnk and pu throw JSONException when missing; these differ from the
	 * fan keys un and rk.
	 */
	private static ContentValues extractMemberFrom(JSONObject member, int ordinal) throws JSONException {
		ContentValues memberData = new ContentValues();

		long memberId = member.getLong("id");
		String username = member.getString("usn");
		String rank = member.getString("rnk");
		String pictureUrl = member.getString("pu");

		memberData.put("_id", memberId);
		memberData.put("username", username);
		memberData.put("rank", rank);
		memberData.put("picture_url", pictureUrl);
		memberData.put("ordr", ordinal);

		// Retrieve the latest post if possible
		if (!member.isNull("lp")) {
			// isNull is true both for an absent lp and for a JSON null, so such members get no
			// latest_post_* columns at all; once lp exists, its id, ttl and crt are all required.
			JSONObject latestPost = member.getJSONObject("lp");
			long latestPostId = latestPost.getLong("id");
			String latestPostTitle = latestPost.getString("ttl");
			long latestPostCreation = latestPost.getLong("crt");
			memberData.put("latest_post_id", latestPostId);
			memberData.put("latest_post_title", latestPostTitle);
			memberData.put("latest_post_creation", latestPostCreation);
		}

		// Retrieve the latest comment if possible
		if (!member.isNull("lc")) {
			// The comment's post comes from the nested ps object, so lc without ps, or ps without
			// id or ttl, throws JSONException.
			JSONObject latestComment = member.getJSONObject("lc");
			String latestCommentText = latestComment.getString("txt");
			long latestCommentCreation = latestComment.getLong("crt");
			JSONObject latestCommentPost = latestComment.getJSONObject("ps");
			long latestCommentPostId = latestCommentPost.getLong("id");
			String latestCommentPostTitle = latestCommentPost.getString("ttl");
			memberData.put("latest_comment_text", latestCommentText);
			memberData.put("latest_comment_creation", latestCommentCreation);
			memberData.put("latest_comment_post_id", latestCommentPostId);
			memberData.put("latest_comment_post_title", latestCommentPostTitle);
		}
		return memberData;
	}


	/**
	 * Reads the three counts fc, fnc and mf with getInt; each one is required.
	 */
	public static ContentValues extractMetadataFrom(JSONObject favoriteList) throws JSONException {
		ContentValues metadata = new ContentValues();
		int favoriteCount = favoriteList.getInt("fc");
		int fanCount = favoriteList.getInt("fnc");
		int maxFavorites = favoriteList.getInt("mf");
		metadata.put("favorite_count", favoriteCount);
		metadata.put("fan_count", fanCount);
		metadata.put("max_favorites", maxFavorites);
		return metadata;
	}


}
