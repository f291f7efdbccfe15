/*
 * Sends a post's rejection with the advice text as an authed POST as soon as the dialog is
 * created. It keeps the request so cancelling the dialog can stop it. Only the success callback
 * touches local data or sets the result. Without it, the activity keeps the default
 * RESULT_CANCELED.
 */
package com.dorsalio.view.post.view;

import android.content.Intent;
import android.os.Bundle;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.constant.AsyncAuthedRequests;
import com.dorsalio.app.constant.ParamKeys;
import com.dorsalio.controller.post.PostViewContext;
import com.dorsalio.util.io.DbRow;
import com.dorsalio.util.io.DbUtils;
import com.dorsalio.util.io.http.HttpAsyncPost;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.Params;
import com.dorsalio.util.io.http.RestResponse;
import com.dorsalio.view.common.dialog.DialogProgress;

import org.json.JSONException;

/**
 * Progress dialog that rejects a post with the moderator's advice to its author. On success the
 * post's row in the given context is marked rejected and the result is RESULT_OK.
 */
public class DialogProgressPostReject extends DialogProgress {

	/**
	 * Serializable, read back with getSerializableExtra.
	 */
	private static final String EXTRA_POST_VIEW_CONTEXT = "postViewContext";
	private static final String EXTRA_POST_ID = "postId";
	private static final String EXTRA_ADVICE_TEXT = "adviceText";

	private HttpAsyncPost httpRequest;

	public static Intent intent(PostViewContext postViewContext, Long postId, String adviceText) {
		Intent intent = new Intent(App.context(), DialogProgressPostReject.class);
		intent.putExtra(EXTRA_POST_VIEW_CONTEXT, postViewContext);
		intent.putExtra(EXTRA_POST_ID, postId);
		intent.putExtra(EXTRA_ADVICE_TEXT, adviceText);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final PostViewContext postViewContext = (PostViewContext) getIntent().getSerializableExtra(EXTRA_POST_VIEW_CONTEXT);
		// A missing extra yields 0, which is then used as the post id.
		final Long postId = getIntent().getLongExtra(EXTRA_POST_ID, 0L);
		// The advice goes under the same param key as a topic comment's text.
		Params params = Params.create().put(ParamKeys.POST_TOPIC_COMMENT_TEXT, getIntent().getStringExtra(EXTRA_ADVICE_TEXT));

		httpRequest = AsyncAuthedRequests.rejectionPost(postId, params, new HttpCallback.Rest(this) {
			@Override
			protected void onRestSuccess(RestResponse r) throws JSONException {
				// Only the one row that the context's single URI names is marked; which table that
				// is depends on the PostViewContext passed in.
				DbUtils.updateRow(postViewContext.getPostViewSingleUri(postId), new DbRow().put("rejected", Boolean.TRUE));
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
		return App.str(R.string.dialog_rejecting_post);
	}
}
