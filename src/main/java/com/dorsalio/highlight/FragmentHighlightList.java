/*
 * Hosts the tabbed highlight list: it inflates a TabHost layout, hands the shared RecyclerView to
 * a HighlightListController that also acts as the cursor loader's callbacks, and turns tab changes
 * into new fetches. The selected tab and the opened post id are saved with the instance state. A
 * fresh start triggers a refresh, while a restore reopens the saved post in the side panel on
 * dual-panel layouts. onDestroy unregisters the tab label observer and lets the controller cancel
 * its pending request.
 */
package com.dorsalio.highlight;

import android.database.ContentObserver;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichFragment;
import com.dorsalio.app.analytics.Event;
import com.dorsalio.app.analytics.TrackingSpec;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.domain.contentprovider.DataUris;
import com.dorsalio.domain.highlight.HighlightDataUtils;
import com.dorsalio.view.common.TabHelper;
import com.dorsalio.view.post.edit.SelectGroup;
import com.dorsalio.view.post.view.DualPanelSupport;

public class FragmentHighlightList extends RichFragment
{
	private static final String BUNDLE_SELECTED_POST_ID = "selectedPostId";
	private static final String BUNDLE_SELECTED_TAB = "selectedTab";

	/**
	 * Keyed by BUNDLE_SELECTED_TAB; restores the tab in onCreateView and stores it in
	 * onSaveInstanceState.
	 */
	private SelectGroup.ViewHelper<HighlightTab> tabHelper = HighlightTab.getHelper(BUNDLE_SELECTED_TAB);

	private HighlightTab selectedTab;
	private View fragmentLayout;
	private HighlightListController controller;
	
	private Long selectedPostId;
	
	private ContentObserver observer;
	private ContentObserver tabObserver;
	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		fragmentLayout = inflater.inflate(R.layout.fragment_highlight_list, null);

		// initView must run before initTabs, because initTabs looks up the list inside the tab
		// content set up here and passes the restored tab to the controller.
		selectedTab = tabHelper.initView(savedInstanceState, getActivity(), (TabHost) fragmentLayout.findViewById(R.id.tabhost), inflater.inflate(R.layout.tabcontent_highlight_list, null));
		initTabs();
		
		return fragmentLayout;
	}
	
	private void initTabs()
	{
		RecyclerView recylerView = (RecyclerView) tabHelper.findView(R.id.list_common);

		controller = new HighlightListController(this, selectedTab, recylerView);

		// Loader id 0 with the controller as callbacks; its cursor reaches the adapter through
		// onLoadFinished.
		getLoaderManager().initLoader(0, null, controller);

		// MAIN is added on its own with an augmenter whose label text is the count of main
		// summaries, watched on the notification summary URIs; the returned observer is
		// unregistered in onDestroy.
		tabObserver = tabHelper.addTabSpec(HighlightTab.MAIN, new MainTabLabelAugmenter());
		tabHelper.initTabs(new TabContentRetriever(), selectedTab,
				HighlightTab.FAVORITED, HighlightTab.INDIRECT_COMMENT, HighlightTab.LAST_VIEWED);
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// Only a fresh start sends a request; on restore no fetch is made and the list shows what
		// the loader reads from the database.
		if (savedInstanceState == null)
		{
			onRefresh();
		}
		else
		{
			if (savedInstanceState.containsKey(BUNDLE_SELECTED_POST_ID))
			{
				selectedPostId = savedInstanceState.getLong(BUNDLE_SELECTED_POST_ID);
				
				// In single-panel mode the id is kept but the post view is not reopened here.
				if (getResources().getBoolean(R.bool.dual_panel))
				{
					controller.displayPostView(selectedPostId, false);
				}
			}
		}
		DualPanelSupport.removePostViewFragmentInSinglePanelToCleanUpMenu(getFragmentManager());
	}

	@Override
	protected void onRefresh()
	{
		super.onRefresh();
		refreshAndClearSelectedPost();
	}
	
	@Override
	protected int getRefreshStringId()
	{
		return R.string.menu_action_refresh_notifications;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		tabHelper.save(outState, selectedTab);
		
		// Nothing is written when no post is open, so a later restore skips the reopen branch.
		if (selectedPostId != null)
		{
			outState.putLong(BUNDLE_SELECTED_POST_ID, selectedPostId);
		}
	}
	
	public void setSelectedPostId(Long selectedPostId)
	{
		this.selectedPostId = selectedPostId;
	}

	@Override
	public void onDestroy()
	{
		App.nullSafeUnregisterContentObserver(observer);
		App.nullSafeUnregisterContentObserver(tabObserver);
		
		controller.onDestroy();
		
		super.onDestroy();
	}
	
	@Override
	protected TrackingSpec getTrackingSpec()
	{
		return new TrackingSpec(true, new Event("DisplayNotificationList"));
	}

	private class MainTabLabelAugmenter implements TabHelper.TabLabelAugmenter
	{
		@Override
		public DataUris getObserverdUri()
		{
			return DataProvider.NotificationSummary.URIS;
		}
		
		@Override
		public String getAugment()
		{
			return String.valueOf(HighlightDataUtils.countMainSummaries());
		}
	}

	private class TabContentRetriever implements TabHost.OnTabChangeListener
	{
		@Override
		public void onTabChanged(String tabSpecTag)
		{
			// Tab tags are the enum constant names, so valueOf maps them back; an unknown tag
			// would throw IllegalArgumentException.
			selectedTab = Enum.valueOf(HighlightTab.class, tabSpecTag);
			controller.setSelectedTab(selectedTab);
			refreshAndClearSelectedPost();
		}
	}

	/**
	 * Every new fetch, from refresh or a tab switch, forgets the opened post, since asyncRetrieve
	 * also closes the post panel in dual-panel mode.
	 */
	private void refreshAndClearSelectedPost()
	{
		controller.asyncRetrieve();
		selectedPostId = null;
	}
}
