package com.dorsalio.view.common.select;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.dorsalio.R;
import com.dorsalio.app.RichFragment;
import com.dorsalio.view.post.edit.SelectGroup;

/**
 * The tabbed list of a picker. Each tab is a group of items; the list, shared by all tabs, shows
 * the selected group and marks the items selected in the hosting ScreenItemSelect. The intent
 * extras of that screen are this fragment's arguments.
 */
public abstract class FragmentItemSelect<I extends SelectableItem, T extends SelectGroup.Tab>
        extends RichFragment
{
    private SelectGroup.ViewHelper<T> tabHelper;

    private T selectedTab;

    private ControllerItemSelect<I, T> controller;

    protected FragmentItemSelect(SelectGroup.ViewHelper<T> tabHelper)
    {
        this.tabHelper = tabHelper;
    }

    /**
     * The tab shown when the picker opens; it must be one of the helper's tabs.
     */
    protected abstract SelectGroup getDefaultGroup();

    protected abstract ControllerItemSelect<I, T> createController(RecyclerView listView, T group, boolean multiSelect);

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View fragmentLayout = inflater.inflate(R.layout.fragment_guild_list, null);
        // After a restore the helper gives the saved tab back.
        T restoredTab = tabHelper.initView(savedInstanceState, getActivity(),
                (TabHost) fragmentLayout.findViewById(R.id.tabhost),
                inflater.inflate(R.layout.tabcontent_common_list, null));
        selectedTab = savedInstanceState == null ? (T) getDefaultGroup() : restoredTab;

        // The controller exists before the tab listener, which calls into it.
        controller = createController((RecyclerView) tabHelper.findView(R.id.list_common), selectedTab,
                getArguments().getBoolean(ScreenItemSelect.EXTRA_MULTISELECT));
        tabHelper.initTabs(new TabContentRetriever(), selectedTab);
        return fragmentLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(0, null, controller);
        onRefresh();
    }

    @Override
    protected void onRefresh()
    {
        super.onRefresh();
        controller.asyncRetrieve();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        tabHelper.save(outState, selectedTab);
    }

    @Override
    public void onDestroy()
    {
        controller.onDestroy();
        super.onDestroy();
    }

    private class TabContentRetriever implements TabHost.OnTabChangeListener
    {
        @Override
        public void onTabChanged(String tabName)
        {
            selectedTab = tabHelper.getTab(tabName);
            controller.setSelectGroup(selectedTab);
            controller.asyncRetrieve();
        }
    }
}
