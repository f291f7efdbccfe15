/*
 * Started service that refreshes one widget's posts. It first shows a progress indicator, then
 * requests the "WIDGET_ALL" view sorted by the intent's sort parameter. On a good response it
 * replaces the widget post table and points the stack view at StackInitializationService. Every
 * outcome ends in updatePostDownloadLayout, which hides the progress indicator, restores the
 * refresh button and pushes the layout. Each stage pushes a newly built RemoteViews of the same
 * layout through updateAppWidget.
 */
package com.dorsalio.widget;

import android.annotation.SuppressLint;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.constant.AsyncUnauthedRequests;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.domain.post.PostGetUtils;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.HttpError;
import com.dorsalio.util.io.http.HttpResponse;
import com.dorsalio.util.io.http.HttpUtils;
import com.dorsalio.util.io.http.Params;
import com.dorsalio.util.io.http.RestResponse;
import com.dorsalio.util.system.CvLog;
import com.dorsalio.util.system.NotificationDrawer;

import org.json.JSONException;

/**
 * Downloads posts for a widget and stores them in a database table.
 */
public class WidgetHttpService extends Service {

	private static final String EXTRA_SORT_PARAM = "sortParam";

	/**
	 * @param widgetId Identifies the widget that should cache the posts being downloaded.
	 * @param sortParam Controls the set of posts downloaded.
	 */
	static Intent intent(int widgetId, String sortParam) {
		Intent i = new Intent(App.context(), WidgetHttpService.class);
		i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		i.putExtra(EXTRA_SORT_PARAM, sortParam);
		return i;
	}

	/**
	 * For operations that are not associated with any specific widget.
	 */
	static Intent intent() {
		return new Intent(App.context(), WidgetHttpService.class);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		final int widgetId;

		// A START_STICKY service restarted with no pending start receives a null intent; no
		// download happens then.
		if (intent != null) {
			widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);

			final RemoteViews layout = createLayout();

			// The progress state is shown before the request goes out, because the HTTP call
			// returns asynchronously.
			updatePreDownloadLayout(layout, widgetId);

			final Params params = Params.create()
					.put("vw", "WIDGET_ALL")
					.put("sort", intent.getStringExtra(EXTRA_SORT_PARAM));

			AsyncUnauthedRequests.postGet(params, new HttpCallback() {
				@Override
				public void onHttpSuccess(HttpResponse response) {
					RemoteViews layout = createLayout();

					try {
						final RestResponse restResponse = response.asRestResponse();

						// Only a fully successful response touches the database. Error responses
						// post a notification and leave the stored posts as they were.
						if (restResponse.isAllOk()) {
							updateDb(restResponse);
							// The rows are written before the adapter is attached, so the
							// factory's initPosts reads the new posts.
							populateLayout(layout, widgetId);
						} else {
							NotificationDrawer.putGenericErrorMessage(
									HttpUtils.generateMessageForSingleCodeError(response));
						}
					} catch (JSONException e) {
						NotificationDrawer.putGenericErrorMessage(
								HttpUtils.generateMessageForJsonError(response.getUrl(), e));

					} finally {
						// Placed in finally, so the refresh button comes back after a JSON error
						// or an error response too.
						updatePostDownloadLayout(layout);
					}
				}

				@Override
				public void onHttpFailure(HttpError error) {
					CvLog.e(getClass(), "Failed retrieving posts: " + error.getMessage());

					// On network failure only the progress and button state changes; the stored
					// posts and the adapter stay as they were.
					RemoteViews layout = createLayout();
					updatePostDownloadLayout(layout);
				}

				@SuppressLint("NewApi")
				private void populateLayout(RemoteViews layout, int widgetId) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						// API 14 and up use the setRemoteAdapter overload without a widget id; API
						// 11 to 13 use the older overload that takes one. Below API 11 no
						// collection adapter is attached.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							layout.setRemoteAdapter(R.id.stack_post_summary,
									StackInitializationService.intent(widgetId));
						} else {
							layout.setRemoteAdapter(widgetId, R.id.stack_post_summary,
									StackInitializationService.intent(widgetId));
						}

						// The empty label is shown in place of the stack while the adapter reports
						// zero items.
						layout.setEmptyView(R.id.stack_post_summary, R.id.label_empty_info);
					}
				}

				private void updatePostDownloadLayout(RemoteViews layout) {
					layout.setViewVisibility(R.id.progress_download, View.GONE);
					layout.setViewVisibility(R.id.button_refresh, View.VISIBLE);
					// The refresh button sends the same update broadcast that WidgetTimer's alarms
					// send.
					layout.setOnClickPendingIntent(R.id.button_refresh, WidgetTimer.getUpdatePendingIntent(widgetId));

					AppWidgetManager.getInstance(App.context()).updateAppWidget(widgetId, layout);
				}
			}).execute();
		}

		return START_STICKY;
	}

	private void updatePreDownloadLayout(RemoteViews layout, int widgetId) {
		layout.setViewVisibility(R.id.button_refresh, View.GONE);
		layout.setViewVisibility(R.id.progress_download, View.VISIBLE);

		AppWidgetManager.getInstance(App.context()).updateAppWidget(widgetId, layout);
	}

	private RemoteViews createLayout() {
		return new RemoteViews(App.context().getPackageName(), R.layout.widget_snippet_list);
	}

	private ContentValues[] updateDb(RestResponse restResponse) throws JSONException {
		final ContentValues[] posts = PostGetUtils.extractForWidget(restResponse.getList());

		// A null selection deletes every row under the collection URI, so after the insert the
		// table holds only this download's posts.
		getContentResolver().delete(
				DataProvider.WidgetPost.URIS.getCollectionContentUri(), null, null);

		getContentResolver().bulkInsert(
				DataProvider.WidgetPost.URIS.getCollectionContentUri(), posts);

		return posts;
	}
}
