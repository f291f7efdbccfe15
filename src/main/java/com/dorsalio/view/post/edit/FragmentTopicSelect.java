/*
 * Lists guilds to pick from in a recycler view, grouped by tabs, with MINE as the default tab. For
 * the current tab, the controller requests that view of guilds from the server and replaces the
 * local Guild table with the answer. A cursor loader over the table feeds the adapter. Rows with a
 * null id show as blank section headers; the other rows bind icon, name and description and become
 * DtoGuild items when selected.
 */
package com.dorsalio.view.post.edit;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsalio.R;
import com.dorsalio.app.constant.AsyncConditionalRequests;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.guild.DbGuild;
import com.dorsalio.util.io.DbCursor;
import com.dorsalio.util.io.http.HttpAsyncGet;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.RestResponse;
import com.dorsalio.view.common.image.ThumbnailView;
import com.dorsalio.view.common.list.DbCursorRecyclerAdapter;
import com.dorsalio.view.common.select.ControllerItemSelect;
import com.dorsalio.view.common.select.FragmentItemSelect;
import com.dorsalio.view.common.select.ViewBinderItemSelect;
import com.dorsalio.view.guild.list.GuildTab;

import org.json.JSONException;

public class FragmentTopicSelect extends FragmentItemSelect<DtoGuild, GuildTab> {

    /**
     * Key handed to the tab helper.
     */
    private static final String BUNDLE_SELECTED_TAB = "selectedGuildTab";
    
    public FragmentTopicSelect() {
		super(GuildTab.getHelper(BUNDLE_SELECTED_TAB));
	}

	@Override
	protected SelectGroup getDefaultGroup() {
		return GuildTab.MINE;
	}

	@Override
	protected Controller createController(RecyclerView listView, GuildTab group, boolean multiSelect) {
		return new Controller(group, listView, multiSelect);
	}
	private class Controller extends ControllerItemSelect<DtoGuild, GuildTab> {

		/**
		 * The current tab. setSelectGroup replaces it, so the next request asks for the newly
		 * picked view.
		 */
		private SelectGroup topicTab;

		public Controller(SelectGroup topicTab, RecyclerView listView, boolean multiselect) {
			this.topicTab = topicTab;

			GuildSelectItemAdapter recyclerAdapter = new GuildSelectItemAdapter(multiselect);
			recyclerAdapter.initForList(listView);
			initListAdapter(recyclerAdapter);
		}

		@Override
		protected void setSelectGroup(SelectGroup group) {
			topicTab = group;
		}

		@Override
		protected HttpAsyncGet createRequestIfNecessary() {
			// The tab's param value fills the "view" parameter, so one endpoint serves every tab.
			com.dorsalio.util.io.http.Params params = com.dorsalio.util.io.http.Params.create()
					.put("view", topicTab.getParamValue());
			return AsyncConditionalRequests.guildGet(params, new HttpCallback.Rest(FragmentTopicSelect.this) {

				@Override
				protected void onRestSuccess(RestResponse r) throws JSONException {
					// The loader reads the whole Guild collection without a filter. Clearing it as
					// the answer arrives lists only the current tab's guilds, and keeps the cached
					// ones shown while the request is out or when it fails.
					DbGuild.clear();
					DbGuild.save(r.getList());
				}
			});
		}

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			return new DataProvider.Guild().getLoader(DataProvider.Guild.URIS.getCollectionContentUri());
		}
	}

	private class GuildSelectItemHolder extends ViewBinderItemSelect {

		private TextView nameLabel;
		private TextView descriptionLabel;
		private ThumbnailView iconImage;

		/**
		 * Inflates the item layout and keeps the three child views, so bind does not search for
		 * them on each row.
		 */
		private GuildSelectItemHolder(ViewGroup parent, ScreenTopicSelect activity, boolean multiselect) {
			super(inflate(parent, R.layout.listitem_topic_select), activity, multiselect);

			View layout = getLayout();
			nameLabel = (TextView) layout.findViewById(R.id.label_name);
			descriptionLabel = (TextView) layout.findViewById(R.id.label_description);
			iconImage = (ThumbnailView) layout.findViewById(R.id.image_topic);
		}

		@Override
		protected void bind(DbCursor cursor) {
			super.bind(cursor);
			// ic_topic_default is passed alongside the icon read from the row.
			iconImage.setImage(cursor.getImage("icon"), R.drawable.ic_topic_default);
			nameLabel.setText(cursor.getString("name"));
			descriptionLabel.setText(cursor.getString("description"));
		}

		@Override
		protected DtoGuild createSelectableItem(DbCursor cursor) {
			// The cursor is passed as the row data, so the same column mapping as fromData's other
			// callers applies.
			return DtoGuild.fromData(cursor);
		}
	}

	public class GuildSelectItemAdapter extends DbCursorRecyclerAdapter {

		private boolean multiselect;

		GuildSelectItemAdapter(boolean multiselect) {
			this.multiselect = multiselect;
		}

		@Override
		protected CursorBindingHolder onCreateItemHolder(ViewGroup parent, int viewType) {
			// Header rows get a blank holder. Other rows cast the host activity to
			// ScreenTopicSelect, so it must be one.
			return viewType == R.id.listitem_section_header ? new BlankCursorItemHolder(parent)
					: new GuildSelectItemHolder(parent, (ScreenTopicSelect) getActivity(), multiselect);
		}

		@Override
		protected int determineViewType(DbCursor cursor) {
			// A null _id marks a section header; a row with _id 7, for example, binds as a normal
			// guild row.
			return cursor.getNullableLong("_id") == null ? R.id.listitem_section_header : R.id.listitem_normal;
		}
	}

}
