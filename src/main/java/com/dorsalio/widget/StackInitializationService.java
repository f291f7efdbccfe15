/*
 * RemoteViewsService that gives the widget's stack view one factory per widget id. intent() builds
 * the adapter intent that WidgetHttpService passes to setRemoteAdapter. onGetViewFactory reads the
 * id back and wraps a RemoteCollectionViewFactory in a StackRemoteViewsFactory. That factory also
 * observes the widget post URI, so any change there reloads the posts and asks the widget to
 * refetch its rows.
 */
package com.dorsalio.widget;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.dorsalio.app.App;
import com.dorsalio.domain.contentprovider.DataProvider;

/**
 * Serves to initialize a set of StackRemoteViewsFactory objects that can be subsequently
 * used as {@link Intent}s to populate {@link RemoteViews} widgets.
 *
 * Each StackRemoteViewsFactory is uniquely identified by its associated widget ID.
 */
@SuppressLint({"NewApi", "NewApi"})
public class StackInitializationService extends RemoteViewsService {

	static Intent intent(int widgetId) {
		Intent i = new Intent(App.context(), StackInitializationService.class);
		i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		// Intents that differ only in extras are equal under Intent.filterEquals, so the intent's
		// own URI form is set as its data. Each widget id then gets a distinct intent and its own
		// factory.
		i.setData(Uri.parse(i.toUri(Intent.URI_INTENT_SCHEME)));
		return i;
	}

	private int getWidgetId(Intent i) {
		// When the extra is missing, the factory is built for INVALID_APPWIDGET_ID.
		return i.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	}

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent i) {
		return new StackRemoteViewsFactory(getWidgetId(i));
	}

	/**
	 * A factory that turns the stored posts into {@link RemoteViews}
	 * widgets.
	 */
	static class StackRemoteViewsFactory extends ContentObserver
			implements RemoteViewsService.RemoteViewsFactory {

		private RemoteCollectionViewFactory delegate;

		StackRemoteViewsFactory(int widgetId) {
			// A Handler created without a looper argument is bound to the constructing thread's
			// looper, and onChange is delivered there.
			super(new Handler());

			this.delegate = new RemoteCollectionViewFactory(widgetId);

			// Request a refresh so that the UI is drawn with up-to-date post information
			delegate.notifyDataChanged();
		}

		void setWidgetId(int widgetId) {
			delegate.setWidgetId(widgetId);
		}

		private ContentResolver getContentResolver() {
			return App.context().getContentResolver();
		}

		@Override
		public void onCreate() {
			// With notifyForDescendants set to true, changes to the collection URI or to any URI
			// below it call onChange. The observer is registered here and removed in onDestroy.
			getContentResolver().registerContentObserver(
					DataProvider.WidgetPost.URIS.getCollectionContentUri(),
					true, this);
		}

		@Override
		public void onDestroy() {
			getContentResolver().unregisterContentObserver(this);
		}

		@Override
		public void onDataSetChanged() {
		}

		@Override
		public synchronized int getCount() {
			return delegate.getCount();
		}

		@Override
		public RemoteViews getViewAt(int position) {
			return delegate.getViewAt(position);
		}

		@Override
		public RemoteViews getLoadingView() {
			return null;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public long getItemId(int position) {
			return delegate.getPostId(position);
		}

		@Override
		public boolean hasStableIds() {
			// Ids come from each post's _id column.
			return true;
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);

			// Clears the binder caller identity, so the provider query inside initPosts runs under
			// this app's own identity.
			final long identity = Binder.clearCallingIdentity();
			try {
				delegate.initPosts();
			} finally {
				Binder.restoreCallingIdentity(identity);
				// Placed in finally, so the refetch request goes out even when initPosts throws.
				delegate.notifyDataChanged();
			}
		}
	}
}
