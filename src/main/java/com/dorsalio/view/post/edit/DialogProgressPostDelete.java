/*
 * Deletes one post on the server behind a progress dialog and, on success, removes that post from
 * the local content provider. onCreate starts the authenticated request at once, and cancelling
 * the dialog cancels it. An HTTP success is parsed in a background task: an all-OK REST result
 * clears local rows and sets RESULT_OK, any other result shows the server's error, and the dialog
 * then finishes either way. A transport failure is reported and the dialog closes with no result
 * set.
 */
package com.dorsalio.view.post.edit;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.constant.AsyncAuthedRequests;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.util.ExceptionAwareTask;
import com.dorsalio.util.io.http.HttpAsyncPost;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.HttpError;
import com.dorsalio.util.io.http.HttpResponse;
import com.dorsalio.util.io.http.HttpUtils;
import com.dorsalio.util.io.http.RestResponse;
import com.dorsalio.view.common.dialog.DialogProgress;

import org.json.JSONException;

public class DialogProgressPostDelete extends DialogProgress {

	private static final String EXTRA_POST_ID = "postId";

	/**
	 * Kept so that onCancel can stop the request while it is in flight.
	 */
	private HttpAsyncPost httpRequest;

	public static Intent intent(FragmentActivity context, Long postId) {
		Intent intent = new Intent(context, DialogProgressPostDelete.class);
		intent.putExtra(EXTRA_POST_ID, postId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Long postId = getExtraPostId();
		httpRequest = AsyncAuthedRequests.postDelete(postId, null,
				new HttpPostDeleteCallback(postId));
		httpRequest.execute();
	}

	@Override
	protected void onCancel() {
		httpRequest.cancel();
	}

	@Override
	protected String text() {
		return App.str(R.string.dialog_deleting_post);
	}

	private Long getExtraPostId() {
		// A launch without the extra yields 0.
		return getIntent().getLongExtra(EXTRA_POST_ID, 0);
	}

	/**
	 * Static and free of dialog state. Collections tied to the post are deleted with a post_id
	 * filter, and the single-row entries are then deleted by the post id itself.
	 */
	public static void deletePostFromModel(Long postId) {
		ContentResolver contentResolver = App.context().getContentResolver();

		// The filter is built by concatenation, so post id 42 gives post_id=42.
		String whereDeletion = "post_id=" + postId;
		contentResolver.delete(DataProvider.PostComment.URIS.getCollectionContentUri(), whereDeletion, null);
		contentResolver.delete(DataProvider.PostCommentDraft.URIS.getCollectionContentUri(), whereDeletion, null);
		contentResolver.delete(DataProvider.NotificationComment.URIS.getCollectionContentUri(), whereDeletion, null);
		contentResolver.delete(DataProvider.NotificationCommentDraft.URIS.getCollectionContentUri(), whereDeletion, null);
		contentResolver.delete(DataProvider.Post.URIS.getSingleContentUri(postId), null, null);
		contentResolver.delete(DataProvider.PostByTopic.URIS.getSingleContentUri(postId), null, null);
		contentResolver.delete(DataProvider.PostByUser.URIS.getSingleContentUri(postId), null, null);
		contentResolver.delete(DataProvider.Highlight.URIS.getSingleContentUri(postId), null, null);
		contentResolver.delete(DataProvider.NotificationSummary.URIS.getSingleContentUri(postId), null, null);
	}

	private final class HttpPostDeleteCallback implements HttpCallback {

		private Long postId;

		private HttpPostDeleteCallback(Long postId) {
			this.postId = postId;
		}

		@Override
		public void onHttpSuccess(final HttpResponse response) {
			new ExceptionAwareTask() {

				@Override
				protected void doInBackgroundAllowingException(HttpResponse response) throws JSONException {
					RestResponse restReponse = response.asRestResponse();
					// A reply reaching onHttpSuccess can still hold a REST-level error, so isAllOk
					// decides which branch runs.
					if (restReponse.isAllOk()) {
						success(response);
					} else {
						failure(response);
					}
				}

				@Override
				protected void doFinally() {
					// Closes the dialog whether the REST result was OK or not.
					finishDueToCompletion();
				}

				private void success(HttpResponse response) throws JSONException {
					deletePostFromModel(postId);
					setResult(RESULT_OK);
				}

				private void failure(HttpResponse response) throws JSONException {
					HttpUtils.alertSingleCodeError(DialogProgressPostDelete.this, response);
				}
			}
					.asyncExecute(DialogProgressPostDelete.this, response);
		}

		@Override
		public void onHttpFailure(HttpError error) {
			// No result is set on this path, so the caller gets the activity's default result.
			error.handleDefault(DialogProgressPostDelete.this);
			finish();
		}
	}
}
