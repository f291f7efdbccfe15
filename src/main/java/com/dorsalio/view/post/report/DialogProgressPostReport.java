/*
 * Runs a post report as a progress dialog, sending the post id and the chosen reason to the server
 * while a "reporting post" text is shown. The request is built by AsyncAuthedRequests.postDelete,
 * with the reason sent as the "deletion[reason]" parameter. On success the post is removed from
 * the local model through DialogProgressPostDelete and the activity returns RESULT_OK. On failure
 * the error gets its default handling and the activity closes without setting a result. Cancelling
 * the dialog cancels the request.
 */
package com.dorsalio.view.post.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.constant.AsyncAuthedRequests;
import com.dorsalio.util.io.http.HttpAsyncPost;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.HttpError;
import com.dorsalio.util.io.http.HttpResponse;
import com.dorsalio.util.io.http.Params;
import com.dorsalio.view.common.dialog.DialogProgress;
import com.dorsalio.view.post.edit.DialogProgressPostDelete;

public class DialogProgressPostReport extends DialogProgress {
		
	/*======================================================================*\
		Extras
	\*======================================================================*/
	private static final String EXTRA_POST_ID = "postId";
	/**
	 * intent() and the two getters below share these keys, so renaming one side makes the lookup
	 * return its default.
	 */
	private static final String EXTRA_REPORT_REASON = "reportReason";

	
	/*======================================================================*\
		Factory
	\*======================================================================*/
	public static Intent intent(Long postId, Long optionalCommentId, String reportReason) {
		// Only the post id and the reason string are written as extras; the reason later becomes
		// the request parameter.
		Intent intent = new Intent(App.context(), DialogProgressPostReport.class);
		intent.putExtra(EXTRA_POST_ID, postId);
		intent.putExtra(EXTRA_REPORT_REASON, reportReason);
		return intent;
	}

	
	/*======================================================================*\
		State
	\*======================================================================*/
	private HttpAsyncPost httpRequest;

	
	/*======================================================================*\
		Lifecycle
	\*======================================================================*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Params params = Params.create()
			.put("deletion[reason]", getExtraReportReason());
		Long postId = getExtraPostId();
		// The post id is captured in the callback so that success removes exactly the post that
		// was sent. The field is assigned before execute() because onCancel reaches the request
		// through it.
		httpRequest = AsyncAuthedRequests.postDelete(postId, params, new HttpReportCallback(postId));
		httpRequest.execute();
	}
	
	@Override
	protected void onCancel() {
		// This depends on onCreate having stored the request first.
		httpRequest.cancel();
	}

	
	/*======================================================================*\
		Getters / setters
	\*======================================================================*/
	@Override
	protected String text() {
		return App.str(R.string.dialog_reporting_post);
	}

	
	/*======================================================================*\
		Private :: Extras
	\*======================================================================*/
	private Long getExtraPostId() {
		// A missing extra yields 0L rather than null.
		return getIntent().getLongExtra(EXTRA_POST_ID, 0L);
	}
	private String getExtraReportReason() {
		return getIntent().getStringExtra(EXTRA_REPORT_REASON);
	}
	
	
	/*======================================================================*\
		Private :: Http
	\*======================================================================*/
	private final class HttpReportCallback implements HttpCallback {
		
		/**
		 * This is the id to remove from the model once the server confirms.
		 */
		private Long postId;

		/*======================================================================*\
	 		Lifecycle
		\*======================================================================*/
		HttpReportCallback(Long postId) {
			this.postId = postId;
		}
		
		/*======================================================================*\
		 	HttpCallback implementation
		\*======================================================================*/
		@Override
		public void onHttpSuccess(HttpResponse response) {
			// The model is updated first, then RESULT_OK is set before finishing, so the caller
			// sees both the result and the updated model.
			DialogProgressPostDelete.deletePostFromModel(postId);
			setResult(Activity.RESULT_OK);
			finishDueToCompletion();
		}

		@Override
		public void onHttpFailure(HttpError error) {
			// No result is set here, so the caller receives Android's default RESULT_CANCELED.
			error.handleDefault(DialogProgressPostReport.this);
			finish();
		}
	}
}
