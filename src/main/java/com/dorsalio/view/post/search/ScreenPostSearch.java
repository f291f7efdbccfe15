/*
 * Searches posts by keyword, an optional age in days and a topic picked on ScreenTopicSelect.
 * Submit clears the result list, builds a SearchCriteria from the fields and the first selected
 * topic, and sends an unauthenticated search. Each successful response is parsed on a background
 * task and its rows are appended on the UI thread. When the response has a next cursor, a "view
 * more" control reruns the current criteria with that cursor and appends the next page. The submit
 * handler, the view-more control and the HTTP callback share criteria and searchRequest, and each
 * new request cancels the one before it.
 */
package com.dorsalio.view.post.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.app.analytics.Event;
import com.dorsalio.app.analytics.TrackingSpec;
import com.dorsalio.app.build.Build;
import com.dorsalio.app.constant.AsyncUnauthedRequests;
import com.dorsalio.domain.post.search.SearchResult;
import com.dorsalio.domain.post.search.SearchResultGetUtils;
import com.dorsalio.domain.post.search.SearchResultPost;
import com.dorsalio.util.ExceptionAwareTask;
import com.dorsalio.util.io.ResourceCloser;
import com.dorsalio.util.io.http.HttpAsync;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.HttpError;
import com.dorsalio.util.io.http.HttpResponse;
import com.dorsalio.util.io.http.Params;
import com.dorsalio.util.string.RelativeTime;
import com.dorsalio.util.string.StringUtils;
import com.dorsalio.view.common.menu.HasUp;
import com.dorsalio.view.common.select.SelectableItem;
import com.dorsalio.view.post.edit.DtoGuild;
import com.dorsalio.view.post.edit.ScreenTopicSelect;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ScreenPostSearch extends RichActivity implements HasUp {
		
	/*======================================================================*\
		Constants
	\*======================================================================*/
	private static final int RESULT_SELECT_TOPICS = 0;


	/*======================================================================*\
		Factory
	\*======================================================================*/
	public static Intent intent() {
		Intent intent = new Intent(App.context(), ScreenPostSearch.class);
		// If an instance of this screen already exists in the task, it is brought to the front
		// instead of a new one being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return intent;
	}


	/*======================================================================*\
		State
	\*======================================================================*/
	private List<DtoGuild> topics; // never null
	/**
	 * This is null until the first submit. The view-more control becomes visible only after a
	 * result, so it always finds criteria set.
	 */
	private SearchCriteria criteria;
	/**
	 * This holds the request in flight so the next exec can cancel it.
	 */
	private HttpAsync searchRequest;

	
	/*======================================================================*\
		Lifecycle
	\*======================================================================*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_post_search);
		initViews();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful topic selections change state; a cancelled picker keeps the current
		// topics.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case RESULT_SELECT_TOPICS:
					// The list returned under "items" replaces the current topics as a whole.
					initTopicsLayout((List<DtoGuild>) data.getSerializableExtra("items"), true);
					break;
			}
		}
	}


	/*======================================================================*\
		HasUp implementation
	\*======================================================================*/
	@Override
	public Intent getUpIntent() {
		return null;
	}
	
	
	/*======================================================================*\
		Tracking
	\*======================================================================*/
	@Override
	protected TrackingSpec getTrackingSpec() {
		return new TrackingSpec(false, new Event("DisplayPostSearch"));
	}
	
	
	/*======================================================================*\
		Private :: Init / configure
	\*======================================================================*/
	private void initViews() {
		// Starting with an empty list keeps topics non-null and hides the names label.
		initTopicsLayout(new ArrayList<DtoGuild>(), false);
		initAddTopicLink();
		initSubmitButton();
	}
	
	private void initTopicsLayout(List<DtoGuild> topics, boolean alsoUpdateNextButton) {
		// The list is stored before the label is updated, so submit and the picker both see the
		// same topics that are shown.
		this.topics = topics;
		TextView topicNamesLabel = (TextView) findViewById(R.id.label_topic_names);
		String topicNames = SelectableItem.Utils.toLineSeparatedNames(topics);
		topicNamesLabel.setText(topicNames);
		// With no topics the joined names are empty and the label is hidden rather than left
		// blank.
		topicNamesLabel.setVisibility(topicNames.isEmpty() ? View.GONE : View.VISIBLE);
	}
	
	private void initAddTopicLink() {
		TextView addTopicLink = getPickTopicLink();
		addTopicLink.setOnClickListener(new ScreenTopicSelectDisplayer());
	}

	
	/**
	 * Rows are appended, not replaced. Submit empties the list first, so a new search starts clean
	 * while view-more pages stack below the earlier rows.
	 */
	private void updateResultPanel(SearchResult result) {
		LinearLayout list = getResultList();
		for (SearchResultPost post : result.getPosts()) {
			View listItem = getLayoutInflater().inflate(R.layout.listitem_post_search, null);
			((TextView) listItem.findViewById(R.id.label_title)).setText(post.getTitle());
			((TextView) listItem.findViewById(R.id.label_summary)).setText(Html.fromHtml(post.getText()));
			((TextView) listItem.findViewById(R.id.label_url)).setText("http://" + Build.INSTANCE.getWebDomain() + post.getCanonicalUrl());
			((TextView) listItem.findViewById(R.id.label_creation)).setText(RelativeTime.forTimestamp(post.getCreation()));
			listItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			list.addView(listItem);
		}
		// The control appears only when the cursor has text, so the last page hides it.
		if (StringUtils.hasText(result.getNextCursor())) {
			View viewMoreButton = getViewMoreButton();
			viewMoreButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// This reads the criteria field when clicked, so it reuses the latest
					// submitted keyword, days and topic with this result's cursor.
					criteria.exec(result.getNextCursor());
				}
			});
			viewMoreButton.setVisibility(View.VISIBLE);
		} else {
			getViewMoreButton().setVisibility(View.GONE);
		}
	}
	
	
	/*======================================================================*\
		Private :: Init / configure
	\*======================================================================*/
	private void initSubmitButton() {
		getSubmitButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Old rows and the view-more control are cleared before a fresh search so pages
				// from an earlier search don't mix with the new one.
				getResultList().removeAllViews();
				getViewMoreButton().setVisibility(View.GONE);
				// Only the first selected topic is sent; with none, the topic parameter is left
				// out.
				Long topicId = topics.size() > 0 ? topics.get(0).getId() : null;
				criteria = new SearchCriteria(
					getKeywordField().getText().toString(),
					getAgeField().getText().toString(),
					topicId
				);
				criteria.exec();
				// After submitting, focus is cleared and the soft keyboard is hidden so the
				// results are visible.
				View currentFocus = getCurrentFocus();
				if (currentFocus != null) {
					currentFocus.clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
				}
			}
		});	
	}

	
	/*======================================================================*\
		Private :: Views
	\*======================================================================*/
	private TextView getPickTopicLink() {
		return (TextView) findViewById(R.id.label_pick_topic);
	}
	private EditText getKeywordField() {
		return (EditText) findViewById(R.id.field_keyword);
	}
	private EditText getAgeField() {
		return (EditText) findViewById(R.id.field_age);
	}
	private Button getSubmitButton() {
		return (Button) findViewById(R.id.button_submit);
	}
	private LinearLayout getResultList() {
		return (LinearLayout) findViewById(R.id.list_result);
	}
	private View getViewMoreButton() {
		return findViewById(R.id.layout_view_more);
	}

	
	/*======================================================================*\
		Private :: Actions
	\*======================================================================*/
	private final class ScreenTopicSelectDisplayer implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The current topics are passed so the picker can show them; the choice comes back in
			// onActivityResult under RESULT_SELECT_TOPICS.
			startActivityForResult(ScreenTopicSelect.intent(topics), RESULT_SELECT_TOPICS);
		}
	}
	
	
	/*======================================================================*\
		Private :: Search method
	\*======================================================================*/
	private class SearchCriteria {
		
		private String keyword;
		/**
		 * This stays null when the age text isn't a whole number, and then no age filter is sent.
		 */
		private Integer days;
		/**
		 * The id of the first selected topic, or null when none is chosen.
		 */
		private Long topicId; // optional
				
		SearchCriteria(String keyword, String days, Long topicId) {
			this.keyword = keyword;
			this.topicId = topicId;
			// For example "30" gives days = 30 and later "ad"=30, while "" or "abc" throws
			// NumberFormatException and leaves days null.
			try { this.days = Integer.valueOf(days); } catch (NumberFormatException ignored) { }
		}
		
		/**
		 * The caller passes a fresh Params, and this method adds the shared filters to it, so
		 * exec() and exec(cursor) send the same criteria.
		 */
		private void exec(Params baseParams) {
			baseParams.put("query", keyword);
			if (days != null) {
				baseParams.put("ad", days);
			}
			if (topicId != null) {
				baseParams.put("to", topicId);
			}
			// Each call cancels the earlier request, so an old search's rows never reach the list.
			ResourceCloser.cancel(searchRequest);
			searchRequest = AsyncUnauthedRequests.postSearch(baseParams, new HttpPostSearchCallback()).execute();
		}
		
		public void exec() {
			exec(Params.create());
		}
		
		public void exec(String nextCursor) {
			// The cursor goes in as "nc" before the filters are added by the method above.
			exec(Params.create().put("nc", nextCursor));			
		}
	}
	
	
	/*======================================================================*\
		Private :: Http
	\*======================================================================*/
	private final class HttpPostSearchCallback implements HttpCallback {
		@Override
		public void onHttpSuccess(HttpResponse response) {
			new ExceptionAwareTask() {
				@Override
				protected void doInBackgroundAllowingException(HttpResponse response) throws JSONException {
					// Parsing runs in the background, and the UI update is posted back because
					// views may only be touched on the UI thread.
					final SearchResult result = SearchResultGetUtils.extractSearchResultFrom(response.asRestResponse().getJsonResult());
					App.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateResultPanel(result);
						}
					});
				}
			}.asyncExecute(ScreenPostSearch.this, response);
		}

		@Override
		public void onHttpFailure(HttpError error) {
			// A failed search leaves the rows already shown in place and keeps the screen open.
			error.handleDefault(ScreenPostSearch.this);
		}
	}
}
