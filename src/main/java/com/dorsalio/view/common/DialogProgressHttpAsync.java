/*
 * Runs one HTTP request behind a modal progress dialog and hands its response back to the caller
 * as an activity result. The caller passes a serializable factory, an optional payload and a label
 * in the intent. onCreate rebuilds the request from the factory, wires a callback and starts it.
 * Success returns the response and the payload with RESULT_OK and closes the dialog. Failure goes
 * to the error's default handling, and cancelling the dialog cancels the request.
 */
package com.dorsalio.view.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.util.IntentUtils;
import com.dorsalio.util.io.http.HttpAsync;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.HttpError;
import com.dorsalio.util.io.http.HttpResponse;
import com.dorsalio.view.common.dialog.DialogProgress;

import java.io.Serializable;

/**
 * Shows a modal progress bar.
 * 
 * This class delegates most its work to a provided {@link HttpAsync}. Pass the
 * info as extras and get the results back as extras of the result intent.
 * 
 */
public class DialogProgressHttpAsync extends DialogProgress {

	/**
	 * Must be serializable because it travels as an intent extra, which is the only way the
	 * request reaches this activity.
	 */
	public interface HttpAsyncCreator extends Serializable {
		public HttpAsync create(HttpCallback httpCallback);
	}

	/**
	 * Request code passed to startActivityForResult; callers compare it in their result handler.
	 */
	public static final int REQUEST_SEND = 201;

	public static Intent intent(HttpAsyncCreator httpAsyncCreator,
			Serializable data, String label) {
		Intent intent = new Intent(App.context(),
				DialogProgressHttpAsync.class);
		intent.putExtra(EXTRA_HTTP_ASYNC, httpAsyncCreator);
		intent.putExtra(EXTRA_DATA, data);
		intent.putExtra(EXTRA_LABEL, label);
		return IntentUtils.uniqify(intent);
	}

	public static void startActivityForResult(Fragment fragment,
			HttpAsyncCreator httpAsyncCreator, Serializable data, String label) {
		fragment.startActivityForResult(
				DialogProgressHttpAsync.intent(httpAsyncCreator, data, label),
				REQUEST_SEND);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		httpAsync = getExtraHttpAsyncCreator().create(new HttpCallback() {

			@Override
			public void onHttpSuccess(HttpResponse result) {
				// These keys match RESULT_HTTP_RESPONSE and RESULT_DATA, which callers read.
				Intent intent = new Intent();
				intent.putExtra("httpResponse", result);
				intent.putExtra("data", getExtraData());
				setResult(Activity.RESULT_OK, intent);
				finishDueToCompletion();
			}

			@Override
			public void onHttpFailure(HttpError error) {
				error.handleDefault(DialogProgressHttpAsync.this);
			}

		});
		httpAsync.execute();
	}

	@Override
	protected void onCancel() {
		httpAsync.cancel();
	}

	@Override
	protected String text() {
		String text = getExtraLabel();
		// With no label extra, the generic sending text is used.
		if (text == null) {
			text = App.str(R.string.label_sending);
		}
		return text;
	}

	/**
	 * Extra keys shared by intent() and the getters below; the data key also names the result
	 * extra.
	 */
	private static final String EXTRA_HTTP_ASYNC = "httpAsync";
	private static final String EXTRA_DATA = "data";
	private static final String EXTRA_LABEL = "label";

	public static final String RESULT_HTTP_RESPONSE = "httpResponse";
	public static final String RESULT_DATA = "data";

	private HttpAsyncCreator getExtraHttpAsyncCreator() {
		return (HttpAsyncCreator) getIntent().getSerializableExtra(
				EXTRA_HTTP_ASYNC);
	}

	/** Data is optional and useless to some. */
	private Serializable getExtraData() {
		return getIntent().getSerializableExtra(EXTRA_DATA);
	}

	/** A text to show on top of an unknown progress bar. */
	private String getExtraLabel() {
		return getIntent().getStringExtra(EXTRA_LABEL);
	}

	private HttpAsync httpAsync;

}
