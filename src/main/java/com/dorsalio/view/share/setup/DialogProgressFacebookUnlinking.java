/*
 * Progress dialog that turns Facebook sharing off on the server, then clears the Facebook settings
 * held in the local user record. onCreate sends a share on/off PUT with fb set to false. The
 * callback parses the reply in an ExceptionAwareTask: an all-ok reply clears the settings and sets
 * RESULT_OK, and any other reply shows a single-code error alert. The task's doFinally step then
 * finishes the dialog. A transport failure gets the default error handling and finishes at once.
 */
package com.dorsalio.view.share.setup;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.constant.AsyncAuthedRequests;
import com.dorsalio.domain.user.User;
import com.dorsalio.domain.user.UserGetUtils;
import com.dorsalio.util.ExceptionAwareTask;
import com.dorsalio.util.io.http.HttpAsyncPost;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.HttpError;
import com.dorsalio.util.io.http.HttpResponse;
import com.dorsalio.util.io.http.HttpUtils;
import com.dorsalio.util.io.http.Params;
import com.dorsalio.util.io.http.RestResponse;
import com.dorsalio.view.common.dialog.DialogProgress;

import org.json.JSONException;

public class DialogProgressFacebookUnlinking extends DialogProgress
{
	//
	// FIELDS
	//
	
	private HttpAsyncPost httpRequest;
	
	
	//
	// FACTORY
	//
	
	public static Intent intent(FragmentActivity context)
	{
		return new Intent(context, DialogProgressFacebookUnlinking.class);
	}
	
	
	//
	// EVENTS
	//

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Set up
		Params params = Params.create()
				  .put("fb", Boolean.FALSE.toString());
		// The request is kept in the field so onCancel can reach it, and "fb" is sent as the
		// string "false", not as a boolean.
		httpRequest = AsyncAuthedRequests.shareOnOffPut(params, new FacebookUnlinkingCallback());
		httpRequest.execute();
	}
	
	@Override
	protected void onCancel()
	{
		// Relies on onCreate having already created and started the request.
		httpRequest.cancel();
	}
	
	@Override
	protected String text()
	{
		return App.str(R.string.dialog_unlinking);
	}
	
	
	//
	// CALLBACK
	//
	
	private final class FacebookUnlinkingCallback implements HttpCallback
	{
		@Override
		public void onHttpSuccess(final HttpResponse response)
		{
			new ExceptionAwareTask()
			{
				protected void doInBackgroundAllowingException(HttpResponse response) throws JSONException
				{
					final RestResponse restResponse = response.asRestResponse();

					// Success
					if (restResponse.isAllOk()) {
						final ContentValues attr = new ContentValues();
						// Only the Facebook settings are cleared here; the server call itself only
						// switched sharing off.
						UserGetUtils.nullifyFacebookSettings(attr);
						User.update(attr);
						// RESULT_OK is what makes the caller's onActivityResult act; the error
						// branch keeps the default result.
						setResult(Activity.RESULT_OK);
					}
					// Unexpected error
					else {
						HttpUtils.alertSingleCodeError(DialogProgressFacebookUnlinking.this, response);
					}
				}
				
				protected void doFinally()
				{
					// Runs after either branch, so the dialog closes whether unlinking succeeded
					// or an alert was raised.
					finishDueToCompletion();
				}
			}.asyncExecute(DialogProgressFacebookUnlinking.this, response);
		}

		@Override
		public void onHttpFailure(HttpError error)
		{
			error.handleDefault(DialogProgressFacebookUnlinking.this);
			// Unlike the success path, which goes through finishDueToCompletion, a transport
			// failure closes with plain finish after the default handling.
			finish();
		}
	}
}
