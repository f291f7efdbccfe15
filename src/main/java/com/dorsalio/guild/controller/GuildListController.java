/*
 * Drives a guild list screen for one selected tab. asyncRetrieve fetches the tab's guilds and
 * saves them to the local database through DbGuild. The adapter never gets data from the HTTP
 * callback: a cursor loader over DataProvider.Guild hands cursors to the RecyclerView adapter
 * through onLoadFinished. At most one fetch is tracked in completeDataGet. It is cancelled before
 * a new one starts and again in onDestroy. The header and item holders ask this controller for the
 * selected tab each time they bind.
 */
package com.dorsalio.guild.controller;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dorsalio.R;
import com.dorsalio.app.RichActivity;
import com.dorsalio.app.RichFragment;
import com.dorsalio.app.Ui;
import com.dorsalio.app.constant.AsyncConditionalRequests;
import com.dorsalio.common.view.ListSectionItemHolder;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.guild.DbGuild;
import com.dorsalio.guild.view.GuildListHeaderHolder;
import com.dorsalio.guild.view.GuildListItemHolder;
import com.dorsalio.util.io.DbCursor;
import com.dorsalio.util.io.ResourceCloser;
import com.dorsalio.util.io.http.HttpAsyncGet;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.Params;
import com.dorsalio.util.io.http.RestResponse;
import com.dorsalio.view.common.list.DbCursorRecyclerAdapter;
import com.dorsalio.view.common.list.ViewMoreRecyclerAdapter;
import com.dorsalio.view.guild.list.FragmentGuildList;
import com.dorsalio.view.guild.list.GuildTab;

import org.json.JSONException;

public class GuildListController implements LoaderManager.LoaderCallbacks<Cursor>
{

	private RichActivity activity;
	private RichFragment fragment;

	/**
	 * This is the tab sent as the "view" request parameter. The holders also read it at bind time
	 * to choose icon, hint and row controls.
	 */
	private GuildTab topicTab;

	private GuildListAdapter recyclerAdapter;

	/**
	 * This is the request in flight, or the last one made. It is kept so it can be cancelled.
	 */
	private HttpAsyncGet completeDataGet;

	public GuildListController(FragmentGuildList richFragment, GuildTab topicTab, RecyclerView recyclerView)
	{
		this.fragment = richFragment;
		this.activity = richFragment.getRichActivity();
		this.topicTab = topicTab;

		recyclerAdapter = new GuildListAdapter();
		// The adapter is built once here and given the recycler view. From then on it receives
		// cursors only from the loader callbacks below.
		recyclerAdapter.initForList(recyclerView);
	}

	////////////////////////////////////////////////////////////////////////////////
	// Getters and Setters
	////////////////////////////////////////////////////////////////////////////////

	public void setSelectedTab(GuildTab topicTab)
	{
		// This does not refetch. The caller must call asyncRetrieve afterwards for the list to
		// match the new tab.
		this.topicTab = topicTab;
	}

	public GuildTab getSelectedTab()
	{
		return topicTab;
	}

	////////////////////////////////////////////////////////////////////////////////
	// Async Retrievals
	////////////////////////////////////////////////////////////////////////////////

	public void asyncRetrieve()
	{
		asyncRetrieveCompleteData();
	}

	private void asyncRetrieveCompleteData()
	{
		// Stored guild rows are wiped first, so rows from an earlier tab are not mixed with the
		// new response.
		DbGuild.clear();
		// Cancelling the previous request stops its late response from saving an older tab's list
		// after the clear.
		ResourceCloser.cancel(completeDataGet);

		// The empty notice stays hidden while loading. It returns only if the response saves no
		// guilds.
		recyclerAdapter.setShowEmptyInfo(false);

		Params params = Params.create()
				.put("view", topicTab.getParamValue());

		completeDataGet = AsyncConditionalRequests.guildGet(params, new HttpCallback.Rest(fragment)
		{

			@Override
			protected void onRestSuccess(RestResponse response) throws JSONException
			{
				// The response list goes into the database, and save returns how many items it
				// stored. An empty list gives 0, so itemCount <= 0 is true and the empty notice
				// shows. Three guilds give 3, so it stays hidden.
				int itemCount = DbGuild.save(response.getList());
				recyclerAdapter.setShowEmptyInfo(itemCount <= 0);
			}
		}).execute();
	}

	////////////////////////////////////////////////////////////////////////////////
	// Cursor Loader Callbacks
	////////////////////////////////////////////////////////////////////////////////

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		// The loader's cursor is what the list shows. Rows reach it from DbGuild.save, not from
		// the HTTP callback.
		return new DataProvider.Guild().getLoader();
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
	{
		recyclerAdapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{
		// Passing null drops the adapter's hold on the cursor that is being reset.
		recyclerAdapter.swapCursor(null);
	}

	////////////////////////////////////////////////////////////////////////////////
	// Lifecycle Callbacks
	////////////////////////////////////////////////////////////////////////////////

	public void onDestroy()
	{
		// Cancels the fetch so its callback does not write data or touch the adapter after the
		// fragment is gone.
		ResourceCloser.cancel(completeDataGet);
	}

	////////////////////////////////////////////////////////////////////////////////
	// Inner Classes
	////////////////////////////////////////////////////////////////////////////////

	public class GuildListAdapter extends ViewMoreRecyclerAdapter
	{

		@Override
		protected DbCursorRecyclerAdapter.CursorBindingHolder onCreateItemHolder(ViewGroup parent, int viewType)
		{
			// determineViewType picks the view type. Header rows get a section holder titled from
			// the "grp" column, and every other row gets a guild item holder.
			return viewType == R.id.listitem_section_header
					? new ListSectionItemHolder(parent)
			{
				@Override
				protected String getTitle(DbCursor cursor)
				{
					return cursor.getString("grp");
				}
			}
					: new GuildListItemHolder(parent, GuildListController.this);
		}

		@Override
		protected int determineViewType(DbCursor cursor)
		{
			// A row with a null _id is a group heading, not a guild. For example, a row with _id
			// null and grp "Popular" renders as a header titled "Popular".
			return cursor.getNullableLong("_id") == null
					? R.id.listitem_section_header
					: R.id.listitem_normal;
		}

		@Override
		protected DbCursorRecyclerAdapter.GenericBindingHolder onCreateHeaderHolder(ViewGroup parent)
		{
			// The header gets the controller so it can read the selected tab each time it updates.
			return new GuildListHeaderHolder(parent, GuildListController.this);
		}

		@Override
		protected DbCursorRecyclerAdapter.GenericBindingHolder onCreateFooterHolder(ViewGroup parent)
		{
			// The footer shows the find-guild label.
			return new ViewMoreRecyclerAdapter.ViewMoreFooterHolder(parent, this, Ui.str(R.string.label_find_guild_banana))
			{

				// This click handler is empty, so tapping the footer does nothing.
				@Override
				public void onClick(View v)
				{
				}
			};
		}
	}
}
