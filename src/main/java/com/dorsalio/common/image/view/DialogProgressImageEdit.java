/*
 * A progress dialog that saves an image as soon as it opens. It reads the callback and the image
 * from its Intent extras, asks the callback to build the HTTP request, and runs that request at
 * once. On success the callback's onSuccess runs and the result is set to RESULT_OK, which the
 * caller waits for. Cancelling the dialog cancels the request.
 */
package com.dorsalio.common.image.view;

import android.content.Intent;
import android.os.Bundle;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.common.image.model.Image;
import com.dorsalio.util.io.http.HttpAsyncPost;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.RestResponse;
import com.dorsalio.view.common.dialog.DialogProgress;

import org.json.JSONException;

public class DialogProgressImageEdit extends DialogProgress {
	
	private static final String ARG_CALLBACK = "callback";
	
	private static final String ARG_IMAGE = "image";
	
	private HttpAsyncPost httpRequest;
	
	private ImageEditCallback callback;
	
	private Image image;
	
	public static Intent intent(ImageEditCallback callback, Image image) {
		Intent intent = new Intent(App.context(), DialogProgressImageEdit.class);
		intent.putExtra(ARG_CALLBACK, callback);
		intent.putExtra(ARG_IMAGE, image);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		image = args().getImage(ARG_IMAGE);
		callback = (ImageEditCallback) args().getSerializable(ARG_CALLBACK);
		// The Saver is handed to the callback so the request reports back here. The request must
		// exist before onCancel can be called.
		httpRequest = callback.buildRequest(image, new Saver());
		httpRequest.execute();
	}

	@Override
	protected String text() {
		return App.str(R.string.label_sending);
	}

	@Override
	protected void onCancel() {
		// httpRequest is set in onCreate, so this depends on onCreate having run.
		httpRequest.cancel();
	}
	
	private final class Saver extends HttpCallback.Rest {

		Saver() {
			super(DialogProgressImageEdit.this);
		}

		@Override
		protected void onRestSuccess(RestResponse json) throws JSONException {
			// The callback runs before setResult, and the result is RESULT_OK only after a
			// successful response.
			callback.onSuccess(image, DialogProgressImageEdit.this);
			setResult(RESULT_OK);
		}

	}

}
