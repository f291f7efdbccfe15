/*
 * Converts a JSON array of posts into ContentValues rows for the widget post table, one row per
 * post in array order.
 */
package com.dorsalio.domain.post;

import android.content.ContentValues;

import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.util.Incrementer;
import com.dorsalio.util.io.http.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostGetUtils {

    public static ContentValues[] extractForWidget(JSONArray jsonPosts) throws JSONException {

        final ContentValues[] contentValuesArray = new ContentValues[jsonPosts.length()];
        // One Incrementer serves the whole batch, so each post takes the next "ordr" value in
        // array order.
        final Incrementer order = new Incrementer(DataProvider.WidgetPost.URIS.getCollectionContentUri(), "ordr");
        for (int i = 0; i < jsonPosts.length(); i++) {
            contentValuesArray[i] = extractForWidget(jsonPosts.getJSONObject(i), order);
        }

        return contentValuesArray;
    }

    public static ContentValues extractForWidget(JSONObject post, Incrementer order) throws JSONException {

        final ContentValues values = new ContentValues();

        final Long id = post.getLong("id");
        final String title = post.getString("ttl");
        final String thumbnailUrl = JsonUtils.getNullableString(post, "thm");
        final Integer commentCount = post.getInt("cmc");

        String commentAuthor = "";
        String commentText = "";
        // A post without "lcOb" stores empty strings, not nulls, as the newest comment's author
        // and text.
        if (!post.isNull("lcOb")) {
            final JSONObject comment = post.getJSONObject("lcOb");
            commentAuthor = comment.getString("au");
            commentText = comment.getString("tx");
        }

        final JSONArray groups = post.getJSONArray("gld");
        // Every post must have at least one group: an empty "gld" array makes getJSONObject throw
        // JSONException, which aborts the whole batch.
        final JSONObject firstGroup = groups.getJSONObject(0);
        final String icon = firstGroup.getString("icn");

        values.put("_id", id);
        values.put("title", title);
        values.put("comment_count", commentCount);
        // The first group's icon stands in as the thumbnail when getNullableString yields null for
        // "thm".
        values.put("derived_thumbnail_url", (thumbnailUrl != null) ? thumbnailUrl : icon);
        values.put("newest_comment_author", commentAuthor);
        values.put("newest_comment_text", commentText);
        values.put("ordr", Integer.valueOf(order.nextVal()));
        return values;
    }
}
