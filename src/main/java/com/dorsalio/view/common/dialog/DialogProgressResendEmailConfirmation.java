/*
 * Runs as a progress activity that posts the resend-email-confirmation request and closes once it
 * ends. onCreate starts the request at once. The nested callback turns the response into a toast
 * with RESULT_OK, or into an error alert. onCancel stops the request through the shared field, so
 * it relies on onCreate having set it.
 */
package com.dorsalio.view.common.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.constant.AsyncAuthedRequests;
import com.dorsalio.util.io.http.HttpAsyncPost;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.HttpError;
import com.dorsalio.util.io.http.HttpResponse;
import com.dorsalio.util.io.http.HttpUtils;
import com.dorsalio.util.io.http.RestResponse;

import org.json.JSONException;

public class DialogProgressResendEmailConfirmation extends DialogProgress {
	
	public static Intent intent(Context context) {
		return new Intent(context, DialogProgressResendEmailConfirmation.class);
	}
	
	private final class ResendEmailConfirmationCallback implements HttpCallback {
		/**
		 * Only an all-OK reply sets RESULT_OK, while error replies and unparsable JSON leave the
		 * result unset. Every path here still reaches finishDueToCompletion.
		 */
		public void onHttpSuccess(HttpResponse response) {
			try {
				RestResponse restResponse = response.asRestResponse();
				if (restResponse.isAllOk()) {
					Toast.makeText(DialogProgressResendEmailConfirmation.this, R.string.toast_resend_email_confirmation_succeed, Toast.LENGTH_LONG).show();
					setResult(RESULT_OK);
				} else if (restResponse.isErrorWithMessage()) {
					HttpUtils.alertMessagefulError(DialogProgressResendEmailConfirmation.this, response);
				} else {
					HttpUtils.alertSingleCodeError(DialogProgressResendEmailConfirmation.this, response);
				}
			} catch (JSONException e) {
				HttpUtils.alertJsonError(DialogProgressResendEmailConfirmation.this, response, e);
			}
			finishDueToCompletion();
		}
		
		/**
		 * A failed request gets the default error handling and then a plain finish, not
		 * finishDueToCompletion.
		 */
		public void onHttpFailure(HttpError error) {
			error.handleDefault(DialogProgressResendEmailConfirmation.this);
			finish();
		}
	}
	private HttpAsyncPost httpRequest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The callback is an inner class, so it reaches this activity for its toasts, alerts and
		// result.
		httpRequest = AsyncAuthedRequests.resendEmailConfirmation(new ResendEmailConfirmationCallback());
		httpRequest.execute();
	}
	
	@Override
	protected void onCancel() {
		httpRequest.cancel();
	}

	@Override
	protected String text() {
		return App.str(R.string.dialog_resend_email_confirmation);
	}

}
