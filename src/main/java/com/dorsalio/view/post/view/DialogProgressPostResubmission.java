/*
 * Posts the resubmission of a post, carrying the destination guild's id, as soon as the dialog is
 * created. On success it rewrites the local rows with the same change. Cancelling the dialog stops
 * the request. On failure the result stays the default RESULT_CANCELED.
 */
package com.dorsalio.view.post.view;

import android.content.Intent;
import android.os.Bundle;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.constant.AsyncAuthedRequests;
import com.dorsalio.app.constant.ParamKeys;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.domain.contentprovider.DataUris;
import com.dorsalio.util.io.DbRow;
import com.dorsalio.util.io.DbUtils;
import com.dorsalio.util.io.http.HttpAsyncPost;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.Params;
import com.dorsalio.util.io.http.RestResponse;
import com.dorsalio.view.common.dialog.DialogProgress;
import com.dorsalio.view.post.edit.DtoGuild;

import org.json.JSONException;

/**
 * Progress dialog that resubmits a rejected post to another guild. On success the post's rows in
 * the three post tables are no longer rejected and name the new guild, and the result is
 * RESULT_OK.
 */
public class DialogProgressPostResubmission extends DialogProgress {

	/**
	 * The post id, read back with getLongExtra.
	 */
	private static final String EXTRA_POST_ID = "postId";
	/**
	 * The destination DtoGuild, read back through args().
	 */
	private static final String EXTRA_GUILD = "guild";

	private HttpAsyncPost httpRequest;

	public static Intent intent(Long postId, DtoGuild destination) {
		Intent intent = new Intent(App.context(), DialogProgressPostResubmission.class);
		intent.putExtra(EXTRA_POST_ID, postId);
		intent.putExtra(EXTRA_GUILD, destination);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing extra yields 0, which is then used as the post id.
		final Long postId = getIntent().getLongExtra(EXTRA_POST_ID, 0L);
		final DtoGuild destination = args().getDtoGuild(EXTRA_GUILD);
		// Only the guild's id is sent; the rest of the DtoGuild serves the local update.
		Params params = Params.create().put(ParamKeys.POST_TOPIC_WRITE, destination.getId());

		httpRequest = AsyncAuthedRequests.resubmissionPost(postId, params, new HttpCallback.Rest(this) {
			@Override
			protected void onRestSuccess(RestResponse r) throws JSONException {
				// One row object serves all three updates: it clears rejected and stores the
				// destination in the guild column via toVo().
				DbRow row = new DbRow().put("rejected", Boolean.FALSE).put("guild", destination.toVo());
				// The same post id is updated in the feed, by-topic and by-user tables, so every
				// list showing the post agrees.
				for (DataUris uris : new DataUris[] { DataProvider.Post.URIS, DataProvider.PostByTopic.URIS, DataProvider.PostByUser.URIS }) {
					DbUtils.updateRow(uris.getSingleContentUri(postId), row);
				}
				setResult(RESULT_OK);
			}
		});
		httpRequest.execute();
	}

	@Override
	protected void onCancel() {
		// httpRequest is always set in onCreate, before the dialog can be cancelled.
		httpRequest.cancel();
	}

	@Override
	protected String text() {
		return App.str(R.string.dialog_resubmitting_post);
	}
}
