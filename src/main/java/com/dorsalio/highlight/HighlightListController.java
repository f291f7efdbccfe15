/*
 * Drives the highlight list: it requests notifications for the selected tab over HTTP, stores the
 * response in the local database, and shows database rows through a RecyclerView adapter fed by a
 * cursor loader. asyncRetrieve cancels the previous request before starting the next one, and
 * NotificationsSaver writes both grouped and flattened rows and sets the empty message. Row clicks
 * return through openHighlightPost, which opens the post view and tells the fragment which post is
 * selected. The fragment calls onDestroy so the last request is cancelled.
 */
package com.dorsalio.highlight;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.app.constant.AsyncAuthedRequests;
import com.dorsalio.common.view.ListSectionItemHolder;
import com.dorsalio.controller.post.PostViewContext;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.domain.highlight.DbHighlight;
import com.dorsalio.domain.highlight.DbHighlightNotification;
import com.dorsalio.domain.highlight.HighlightDataUtils;
import com.dorsalio.util.io.DbCursor;
import com.dorsalio.util.io.JArray;
import com.dorsalio.util.io.ResourceCloser;
import com.dorsalio.util.io.http.HttpAsyncGet;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.RestResponse;
import com.dorsalio.view.common.list.DbCursorRecyclerAdapter;
import com.dorsalio.view.common.list.ViewMoreRecyclerAdapter;
import com.dorsalio.view.post.view.DualPanelSupport;
import com.dorsalio.view.post.view.FragmentPostView;

import org.json.JSONException;

public class HighlightListController implements LoaderManager.LoaderCallbacks<Cursor>
{
	private FragmentHighlightList fragment;
	private RichActivity activity;

	private HighlightTab selectedTab;
	private HttpAsyncGet asyncGet;
	private HighlightListAdapter recyclerAdapter;
	
	public HighlightListController(FragmentHighlightList fragment, HighlightTab selectedTab, RecyclerView recyclerView)
	{
		this.fragment = fragment;
		this.selectedTab = selectedTab;
		this.activity = fragment.getRichActivity();
		
		recyclerAdapter = new HighlightListAdapter();
		recyclerAdapter.initForList(recyclerView);
	}
	
	public void setSelectedTab(HighlightTab selectedTab)
	{
		this.selectedTab = selectedTab;
	}
	
	public HighlightTab getSelectedTab()
	{
		return selectedTab;
	}
	
	/**
	 * Hides the empty message while loading, deletes stored detail rows and closes an open post
	 * panel before fetching, so the old tab's content is not left on screen.
	 */
	public void asyncRetrieve()
	{
		recyclerAdapter.setShowEmptyInfo(false);
		
		HighlightDataUtils.deleteDetails();
		removePostViewFragmentIfDualMode();
		
		// Cancels the earlier request before asyncGet is replaced, so only the newest request is
		// tracked here.
		ResourceCloser.cancel(asyncGet);
		// The saver captures the tab now, so rows are saved under the tab the request was made for
		// even if the user switches tabs before it returns.
		asyncGet = AsyncAuthedRequests.notificationGet(selectedTab, new NotificationsSaver(selectedTab)).execute();
	}
	
	public void displayPostView(Long postId, boolean allowAutoRetrieve)
	{
		DualPanelSupport.displayPostView(activity, PostViewContext.HIGHLIGHT, new DataProvider.HighlightPost(), postId, allowAutoRetrieve);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		return new DataProvider.Highlight().getLoader();
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data)
	{
		recyclerAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{
		// Passing null makes the adapter drop the cursor the loader is about to close.
		recyclerAdapter.swapCursor(null);
	}
	
	public void onDestroy()
	{
		ResourceCloser.cancel(asyncGet);
	}

	
	public void openHighlightPost(long id)
	{
		// Auto retrieve is allowed only when no comments for this post are stored yet.
		displayPostView(id, yetToDownloadCommentsFor(id));
		fragment.setSelectedPostId(id);
	}
	
	private boolean yetToDownloadCommentsFor(Long postId)
	{
		// count(*) always yields exactly one row, so moveToFirst succeeds and getInt(0) reads 0
		// when nothing matches.
		Cursor cursor = App.context().getContentResolver().query(DataProvider.NotificationComment.URIS.getCollectionContentUri(),
				new String[]{"count(*) as count"}, "post_id=" + postId, null, null);
		cursor.moveToFirst();
		boolean noComments = cursor.getInt(0) == 0;
		cursor.close();
		
		return noComments;
	}
	
	private void removePostViewFragmentIfDualMode()
	{
		// Only dual-panel layouts have the subpanel; in single-panel mode the fragment manager is
		// left untouched.
		if (fragment.getResources().getBoolean(R.bool.dual_panel))
		{
			FragmentPostView nextFragment = (FragmentPostView) fragment.getFragmentManager().findFragmentById(R.id.subpanel);
			if (nextFragment != null)
			{
				FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
				ft.remove(nextFragment);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
				ft.commit();
			}
		}
	}
	
	public class HighlightListAdapter extends ViewMoreRecyclerAdapter
	{
	
		@Override
		protected DbCursorRecyclerAdapter.CursorBindingHolder onCreateItemHolder(ViewGroup parent, int viewType)
		{
			// Rows whose _id is null are section headers (see determineViewType) and take their
			// title from the "grp" column.
			if (viewType == R.id.listitem_section_header)
			{
				return new ListSectionItemHolder(parent)
				{
					@Override
					protected String getTitle(DbCursor dbCursor)
					{
						return dbCursor.getString("grp");
					}
				};
			}
			else
			{
				return new HighlightListItemHolder(parent, HighlightListController.this);
			}
		}
		
		@Override
		protected int determineViewType(DbCursor dbCursor)
		{
			Long postId = dbCursor.getNullableLong("_id");
			return postId == null ? R.id.listitem_section_header : R.id.listitem_normal;
		}

		@Override
		protected DbCursorRecyclerAdapter.GenericBindingHolder onCreateFooterHolder(ViewGroup parent)
		{
			// The footer only shows the empty message set by NotificationsSaver; its click is
			// ignored.
			return new ViewMoreRecyclerAdapter.ViewMoreFooterHolder(parent, this, getEmptyInfo())
			{
				@Override
				public void onClick(View v)
				{
					// Do nothing
				}
			};
		}
	}
	
	private class NotificationsSaver extends HttpCallback.Rest
	{
		private HighlightTab currentTab;
		
		NotificationsSaver(HighlightTab currentTab)
		{
			super(fragment);
			this.currentTab = currentTab;
		}
		
		@Override
		protected void onRestSuccess(RestResponse response) throws JSONException
		{
			// The grouped list is stored first, then its flattened form under the request's tab;
			// the "msg" text shows only when the flattened list has no items.
			JArray grouped = response.getJList();
			DbHighlight.save(grouped);
			
			JArray list = grouped.ungroup();
			DbHighlightNotification.save(list, currentTab);

			recyclerAdapter.setEmptyInfo(response.getJResult().getString("msg"));
			recyclerAdapter.setShowEmptyInfo(list.isEmpty());
		}
	}
}
