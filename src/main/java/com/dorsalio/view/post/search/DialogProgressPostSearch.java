/*
 * Runs an unauthenticated post search for a keyword passed in the intent as a progress dialog and
 * hands the parsed result back to the caller. The keyword is sent as "query". On success the JSON
 * result is parsed on a background ExceptionAwareTask and placed under EXTRA_POSTS in a RESULT_OK
 * result intent; completion is then signalled from the task's doFinally. On HTTP failure the error
 * gets default handling and the dialog finishes with no result. Cancelling the dialog cancels the
 * request.
 */
package com.dorsalio.view.post.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.constant.AsyncUnauthedRequests;
import com.dorsalio.domain.post.search.SearchResultGetUtils;
import com.dorsalio.util.ExceptionAwareTask;
import com.dorsalio.util.io.http.HttpAsyncGet;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.HttpError;
import com.dorsalio.util.io.http.HttpResponse;
import com.dorsalio.util.io.http.Params;
import com.dorsalio.view.common.dialog.DialogProgress;

import org.json.JSONException;

public class DialogProgressPostSearch extends DialogProgress {
		
	/*======================================================================*\
		Result constants
	\*======================================================================*/
	public static final String EXTRA_POSTS = "posts";

	
	/*======================================================================*\
		Keys
	\*======================================================================*/
	private static final String EXTRA_KEYWORD = "keyword";

	
	/*======================================================================*\
		Factory
	\*======================================================================*/
	public static Intent intent(String keyword) {
		// The keyword is the only input; the caller reads the answer back through EXTRA_POSTS.
		Intent intent = new Intent(App.context(), DialogProgressPostSearch.class);
		intent.putExtra(EXTRA_KEYWORD, keyword);
		return intent;
	}

	
	/*======================================================================*\
		State
	\*======================================================================*/
	private HttpAsyncGet httpRequest;

	
	/*======================================================================*\
		Lifecycle
	\*======================================================================*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keyword is read here and sent as is, with no check for empty or null.
		String keyword = this.getExtraKeyword();
		Params params = Params.create()
			.put("query", keyword);
		// The request is kept in a field because onCancel needs it to stop the search.
		httpRequest = AsyncUnauthedRequests.postSearch(params, new HttpPostSearchCallback());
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
		return App.str(R.string.title_progress);
	}

	
	/*======================================================================*\
		Private :: Extras
	\*======================================================================*/
	private String getExtraKeyword() {
		// The cast works because putExtra(String, String) stores a String, which is Serializable.
		return (String) this.getIntent().getSerializableExtra(EXTRA_KEYWORD);
	}
	
	
	/*======================================================================*\
		Private :: Http
	\*======================================================================*/
	private final class HttpPostSearchCallback implements HttpCallback {
		
		/*======================================================================*\
		 	HttpCallback implementation
		\*======================================================================*/
		@Override
		public void onHttpSuccess(HttpResponse response) {
			// Parsing the JSON runs off the UI thread through ExceptionAwareTask, which also
			// receives the response.
			new ExceptionAwareTask() {
				@Override
				protected void doInBackgroundAllowingException(HttpResponse response) throws JSONException {
					Intent result = new Intent();
					// If extraction throws a JSONException, setResult below is not reached and no
					// posts are returned.
					result.putExtra(EXTRA_POSTS, SearchResultGetUtils.extractSearchResultFrom(response.asRestResponse().getJsonResult()));
					DialogProgressPostSearch.this.setResult(Activity.RESULT_OK, result);
				}
				
				@Override
				protected void doFinally() {
					// Finishing happens here, apart from setResult, so it is not skipped along
					// with setResult when parsing throws.
					DialogProgressPostSearch.this.finishDueToCompletion();
				}
			}.asyncExecute(DialogProgressPostSearch.this, response);

		}

		@Override
		public void onHttpFailure(HttpError error) {
			error.handleDefault(DialogProgressPostSearch.this);
			// No result is set, so the caller receives RESULT_CANCELED.
			finish();
		}
	}
}
