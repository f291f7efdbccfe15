/*
 * Progress dialog that sends the user's Twitter username and password to the server and, on
 * success, marks Twitter sharing enabled in the local user record. intent() packs both credentials
 * as extras, and onCreate reads them back and starts the Twitter setup PUT. The callback parses
 * the reply in an ExceptionAwareTask and takes one of three branches: all-ok, a wrong-credentials
 * code, or any other code. The dialog then finishes in doFinally. A transport failure uses the
 * default error handling and finishes at once.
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
import com.dorsalio.app.constant.ResponseCodes;
import com.dorsalio.domain.user.User;
import com.dorsalio.util.ExceptionAwareTask;
import com.dorsalio.util.io.http.HttpAsyncPost;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.HttpError;
import com.dorsalio.util.io.http.HttpResponse;
import com.dorsalio.util.io.http.HttpUtils;
import com.dorsalio.util.io.http.Params;
import com.dorsalio.util.io.http.RestResponse;
import com.dorsalio.view.common.dialog.Alert;
import com.dorsalio.view.common.dialog.DialogProgress;

import org.json.JSONException;

public class DialogProgressTwitterLinking extends DialogProgress
{
	//
	// CONSTANTS
	//
	
	private static final String
		EXTRA_USERNAME = "username",
		EXTRA_PASSWORD = "password";
	
	
	//
	// FIELDS
	//
	
	private HttpAsyncPost httpRequest;
	
	
	//
	// FACTORY
	//
	
	public static Intent intent(FragmentActivity context, String username, String password)
	{
		// The credentials travel only as string extras under the two constant keys, and the
		// accessors below read them back with the same keys.
		Intent intent = new Intent(context, DialogProgressTwitterLinking.class);
		intent.putExtra(EXTRA_USERNAME, username);
		intent.putExtra(EXTRA_PASSWORD, password);
		return intent;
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
				  .put("session[email]", getExtraUsername())
				  .put("session[password]", getExtraPassword());
		// The username extra is sent under the session[email] key, so the typed value goes out as
		// the email field. The request is kept so onCancel can stop it.
		httpRequest = AsyncAuthedRequests.twitterSetupPut(params, new TwitterLinkingCallback());
		httpRequest.execute();
	}
	
	@Override
	protected void onCancel()
	{
		// Assumes onCreate already assigned the request; onCancel has no other way to stop it.
		httpRequest.cancel();
	}
	
	@Override
	protected String text()
	{
		return App.str(R.string.dialog_linking);
	}
	
	
	//
	// ACCESSORS
	//
	
	private String getExtraUsername()
	{
		return getIntent().getStringExtra(EXTRA_USERNAME);
	}
	
	private String getExtraPassword()
	{
		return getIntent().getStringExtra(EXTRA_PASSWORD);
	}
	
	
	//
	// CALLBACK
	//
	
	private final class TwitterLinkingCallback implements HttpCallback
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
						// Written only after the server reports all-ok, so the local flag never
						// turns on for rejected credentials.
						attr.put("share_twitter_enabled", Boolean.TRUE);
						User.update(attr);
						// RESULT_OK is set only on this branch; both error branches leave the
						// default result, so the setup screen does not react to them.
						setResult(Activity.RESULT_OK);
					}
					// Twitter linking error
					else if (restResponse.getFirstJsonCode() == ResponseCodes.TWITTER_INVALID_USERNAME_PASSWORD) {
						// The invalid-username/password code gets a Twitter-specific message
						// instead of the generic single-code alert used below.
						Alert.display(DialogProgressTwitterLinking.this, R.string.error_twitter_linking);
					}
					// Unexpected error
					else {
						HttpUtils.alertSingleCodeError(DialogProgressTwitterLinking.this, response);
					}
				}
				
				protected void doFinally()
				{
					// Closes the dialog after any of the three branches, once the alert, if any,
					// has been requested.
					finishDueToCompletion();
				}
			}.asyncExecute(DialogProgressTwitterLinking.this, response);
		}

		@Override
		public void onHttpFailure(HttpError error)
		{
			error.handleDefault(DialogProgressTwitterLinking.this);
			// Transport errors skip response parsing entirely and close with plain finish.
			finish();
		}
	}
}
