/*
 * Progress dialog that turns Twitter sharing off on the server and mirrors it locally by setting
 * share_twitter_enabled to false. onCreate sends the share on/off PUT with tw set to false. The
 * callback parses the reply in an ExceptionAwareTask: an all-ok reply updates the user and sets
 * RESULT_OK, and any other reply raises a single-code alert. doFinally then finishes the dialog.
 * Transport failures get default handling and close immediately.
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

public class DialogProgressTwitterUnlinking extends DialogProgress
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
		return new Intent(context, DialogProgressTwitterUnlinking.class);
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
				  .put("tw", Boolean.FALSE.toString());
		// Same endpoint as Facebook unlinking; only the "tw" key selects Twitter. The request is
		// kept for onCancel.
		httpRequest = AsyncAuthedRequests.shareOnOffPut(params, new TwitterUnlinkingCallback());
		httpRequest.execute();
	}
	
	@Override
	protected void onCancel()
	{
		// Depends on onCreate having assigned httpRequest first.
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
	
	private final class TwitterUnlinkingCallback implements HttpCallback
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
						// The local flag is cleared only after the server confirms, so local state
						// never goes ahead of the server.
						attr.put("share_twitter_enabled", Boolean.FALSE);
						User.update(attr);
						// Setting RESULT_OK lets ScreenTwitterSetup run its ResultHandler; the
						// error branch leaves the result unset.
						setResult(Activity.RESULT_OK);
					}
					// Unexpected error
					else {
						HttpUtils.alertSingleCodeError(DialogProgressTwitterUnlinking.this, response);
					}
				}
				
				protected void doFinally()
				{
					finishDueToCompletion();
				}
			}.asyncExecute(DialogProgressTwitterUnlinking.this, response);
		}

		@Override
		public void onHttpFailure(HttpError error)
		{
			error.handleDefault(DialogProgressTwitterUnlinking.this);
			// A failure before any response closes with finish rather than finishDueToCompletion.
			finish();
		}
	}
}
