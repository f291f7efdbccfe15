/*
 * Loads the widget's posts from the content provider into an in-memory array and builds one
 * RemoteViews row per post for a collection widget. initPosts takes a snapshot of the rows ordered
 * by the "ordr" column. getCount, getPostId and getViewAt read that snapshot by position, so
 * positions hold until the next initPosts replaces the array. getViewAt tries a synchronous
 * thumbnail load first; on ImageRetrievalException it starts an asynchronous fetch whose callbacks
 * share pendingImage and imageRetrieved with the other rows' fetches. notifyDataChanged asks
 * AppWidgetManager to refetch the collection for widgetId.
 */
package com.dorsalio.widget;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.domain.image.cache.ImageGetRequest;
import com.dorsalio.domain.image.cache.ImageRetrievalException;
import com.dorsalio.domain.image.cache.RemoteImages;
import com.dorsalio.util.string.StringUtils;
import com.dorsalio.util.system.CvLog;

import java.util.LinkedList;
import java.util.List;

/**
 * Delegate of all delegates. Initializes the posts to be used and then provides
 * access to the UI widgets that display them.
 */
class RemoteCollectionViewFactory {

	/**
	 * Replaced as a whole by initPosts and read through getCount and getPost under the same
	 * monitor, so a reader gets either the old array or the new one.
	 */
	private ContentValues[] posts;

	/**
	 * The widget whose stack view notifyDataChanged invalidates; setWidgetId retargets it.
	 */
	private int widgetId;

	/**
	 * Count of thumbnails still loading in the background. The load that brings it back to zero
	 * asks for a redraw when any of the batch succeeded, so one redraw covers a whole batch of
	 * images.
	 */
	private int pendingImage;

	/**
	 * Set when any asynchronous thumbnail in the current batch succeeds, and cleared when the
	 * batch ends. Example: two loads pending; the first succeeds (count 1, flag true), the second
	 * fails (count 0, flag true), so the failure callback makes the redraw.
	 */
	private boolean imageRetrieved;

	RemoteCollectionViewFactory(int widgetId) {
		this.widgetId = widgetId;
		this.pendingImage = 0;
		// Loading here means getCount is valid as soon as the object exists.
		initPosts();
	}

	void setWidgetId(int widgetId) {
		this.widgetId = widgetId;
	}

	private ContentResolver getContentResolver() {
		return App.context().getContentResolver();
	}

	public synchronized int getCount() {
		return posts.length;
	}

	private synchronized ContentValues getPost(int position) {
		return posts[position];
	}

	long getPostId(int position) {
		// The _id value is unboxed to a long, so every row must carry a non-null _id.
		return getPost(position).getAsLong("_id");
	}

	public RemoteViews getViewAt(int position) {
		final ContentValues post = getPost(position);

		final RemoteViews rv = new RemoteViews(
				App.context().getPackageName(),
				R.layout.widget_snippet_view);

		final ImageGetRequest imageRequest = ImageGetRequest.forThumbnail(
				post.getAsString("derived_thumbnail_url"));

		// When the thumbnail can be loaded right away, the row is returned with its bitmap and no
		// callback is involved.
		try {
			rv.setBitmap(R.id.image_post, "setImageBitmap",
					RemoteImages.manager().syncLoad(imageRequest));
		} catch (ImageRetrievalException e1) {
			// The count goes up before asyncGet, so a callback that runs at once cannot bring it
			// to zero while this request is still outstanding.
			pendingImage++;

			RemoteImages.manager().asyncGet(imageRequest,
					new RemoteImages.ImageRetrievalListener() {
						@Override
						public void onRetrieveImageSuccess(Bitmap image) {
							pendingImage--;
							imageRetrieved = true;

							// This changes a RemoteViews that has already been returned. The
							// redraw below makes the widget ask for its rows again, and getViewAt
							// then retries syncLoad.
							rv.setBitmap(R.id.image_post, "setImageBitmap", image);

							// Only the last outstanding load of a batch triggers the redraw.
							if (pendingImage == 0) {
								imageRetrieved = false;
								CvLog.d(getClass(), "Updating widget after retrieving image ...");
								notifyDataChanged();
							}
						}

						@Override
						public void onRetrieveImageFailure() {
							// A failed image counts down too; the row keeps no thumbnail, and a
							// batch that only failed asks for no redraw.
							pendingImage--;
							if (pendingImage == 0 && imageRetrieved) {
								imageRetrieved = false;
								notifyDataChanged();
							}
						}
					});
		}

		// Text fields are filled whether or not the thumbnail was available.
		populateCoreInfo(rv, post);
		populateCommentInfo(rv, post);
		initAction(rv, post);

		return rv;
	}

	private void populateCoreInfo(RemoteViews rv, ContentValues post) {
		rv.setTextViewText(R.id.label_title, post.getAsString("title"));
		rv.setTextViewText(R.id.label_comment_count, post.getAsString("comment_count"));
	}

	private void populateCommentInfo(RemoteViews rv, ContentValues post) {
		final String commentAuthor = post.getAsString("newest_comment_author");
		final String commentText = post.getAsString("newest_comment_text");

		// The snippet is set only when both author and text are non-blank; otherwise the layout's
		// own value for that label stays.
		if (StringUtils.hasText(commentAuthor) && StringUtils.hasText(commentText)) {
			rv.setTextViewText(R.id.label_comment_snippet,
					commentAuthor + ": " + commentText);
		}
	}

	@SuppressLint("NewApi")
	private void initAction(RemoteViews rv, ContentValues post) {
	}

	/**
	 * Copies each cursor row into its own ContentValues, because the cursor is closed before any
	 * reader touches the posts. Being synchronized, it runs one at a time with getCount and
	 * getPost.
	 */
	synchronized void initPosts() {
		final String[] projection = new String[] { "_id",
				"title",
				"comment_count",
				"derived_thumbnail_url",
				"newest_comment_author",
				"newest_comment_text"
		};

		final Cursor cursor = getContentResolver().query(
				DataProvider.WidgetPost.URIS.getCollectionContentUri(),
				projection,
				null,
				null,
				"ordr");

		final List<ContentValues> postList = new LinkedList<ContentValues>();
		while (cursor.moveToNext()) {
			final ContentValues row = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(cursor, row);
			postList.add(row);
		}

		cursor.close();

		// An empty result gives a zero-length array, so getCount returns 0.
		this.posts = postList.toArray(new ContentValues[postList.size()]);
	}

	void notifyDataChanged() {
		// The collection refetch call needs API level 11 or higher; on older devices this does
		// nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			AppWidgetManager.getInstance(App.context()).
					notifyAppWidgetViewDataChanged(widgetId, R.id.stack_post_summary);
		}
	}
}
