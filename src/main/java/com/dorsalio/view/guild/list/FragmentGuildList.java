/*
 * Fragment showing guilds under tabs. The tab helper builds a TabHost that shares one list content
 * view and picks the selected tab using saved state. initTabs then creates a GuildListController
 * over the RecyclerView, registers it as loader callbacks, and attaches a tab-change listener.
 * Every refresh and every tab change asks the controller to retrieve again. The selected tab is
 * saved so it can be restored. The controller must exist before the listener and onActivityCreated
 * use it.
 */
package com.dorsalio.view.guild.list;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.dorsalio.R;
import com.dorsalio.app.RichFragment;
import com.dorsalio.app.analytics.Event;
import com.dorsalio.app.analytics.TrackingSpec;
import com.dorsalio.guild.controller.GuildListController;
import com.dorsalio.view.post.edit.SelectGroup;

public class FragmentGuildList extends RichFragment {

    private static final String BUNDLE_SELECTED_TAB = "selectedGuildTab";

    /**
     * The same bundle key is used when initView reads the saved tab and when save writes it, which
     * keeps the restored tab consistent.
     */
    private SelectGroup.ViewHelper<GuildTab> tabHelper = GuildTab.getHelper(BUNDLE_SELECTED_TAB);

    private GuildTab selectedTab;

    private GuildListController controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View fragmentLayout = inflater.inflate(R.layout.fragment_guild_list, null);
        // The helper receives the saved state, so after recreation the previously chosen tab comes
        // back as selectedTab.
        selectedTab = tabHelper.initView(savedInstanceState, getActivity(),
                (TabHost) fragmentLayout.findViewById(R.id.tabhost),
                inflater.inflate(R.layout.tabcontent_common_list, null));

        initTabs();
        return fragmentLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // Unlike the favorites fragments, this retrieves on every activity creation, including
        // restores from saved state.
        onRefresh();
    }

    @Override
    protected void onRefresh(){
        super.onRefresh();
        controller.asyncRetrieve();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater){}

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        tabHelper.save(outState, selectedTab);
    }

    @Override
    public void onDestroy(){
        controller.onDestroy();
        super.onDestroy();
    }

    @Override
    protected int getRefreshStringId(){
        return (R.string.menu_action_refresh_guilds);
    }

    @Override
    protected TrackingSpec getTrackingSpec() {
        return new TrackingSpec(true, new Event("DisplayTopicList"));
    }

    private void initTabs(){
        RecyclerView recylerView = (RecyclerView) tabHelper.findView(R.id.list_common);

        // The controller starts with the current tab, so its first retrieve targets the restored
        // or default tab.
        controller = new GuildListController(this, selectedTab, recylerView);
        getLoaderManager().initLoader(0, null /*args*/, controller);

        // The listener is attached only after the controller exists, because onTabChanged uses it.
        tabHelper.initTabs(new TabContentRetriever(), selectedTab);
    }

    private class TabContentRetriever implements TabHost.OnTabChangeListener {
        @Override
        public void onTabChanged(String topicTabName){
            // The tab name is an enum constant name, so valueOf maps it back; an unknown name
            // throws IllegalArgumentException.
            selectedTab = GuildTab.valueOf(topicTabName);
            // The controller is updated before retrieving so the new request uses the newly chosen
            // tab.
            controller.setSelectedTab(selectedTab);
            controller.asyncRetrieve();
        }
    }
}
