/*
 * Shows the list of conversations through a ConversationListController, which is registered as a
 * loader and fills the list_common RecyclerView when asked to retrieve. A first creation triggers
 * a refresh, which also forgets any selected conversation. After a restore, the selected
 * conversation is read back from the saved state and, on dual-panel layouts, its message list is
 * shown again. The options menu gets a manage entry built from the conversations web paths.
 */
package com.dorsalio.view.conversation.list;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsalio.R;
import com.dorsalio.app.RichFragment;
import com.dorsalio.app.analytics.Event;
import com.dorsalio.app.analytics.TrackingSpec;
import com.dorsalio.app.constant.WebPaths;
import com.dorsalio.common.view.CvIcon;
import com.dorsalio.controller.common.RetrieveStrategy;
import com.dorsalio.controller.conversation.list.ConversationListController;
import com.dorsalio.conversation.view.DtoConversation;
import com.dorsalio.view.common.menu.CvMenu;
import com.dorsalio.view.post.view.DualPanelSupport;

public class FragmentConversationList extends RichFragment
{
    private static final String BUNDLE_SELECTED_CONVERSATION = "selectedConversationId";

    private ConversationListController controller;
    private DtoConversation selectedConversation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View fragmentLayout = inflater.inflate(R.layout.fragment_conversation_list, null);
        initViews(fragmentLayout);
        return fragmentLayout;
    }

    private void initViews(View fragmentLayout)
    {
        RecyclerView recyclerView = (RecyclerView)fragmentLayout.findViewById(R.id.list_common);
        controller = new ConversationListController(this, recyclerView);
        // The controller is created here, in onCreateView, before onActivityCreated calls
        // onRefresh, which uses it.
        getLoaderManager().initLoader(0, null, controller);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Only a first creation starts a retrieve; a restore keeps the saved selection instead of
        // clearing it.
        if (savedInstanceState == null)
            onRefresh();

        else
        {
            if (savedInstanceState.containsKey(BUNDLE_SELECTED_CONVERSATION))
            {
                selectedConversation =
                        (DtoConversation)savedInstanceState.getSerializable(BUNDLE_SELECTED_CONVERSATION);
                // Only dual-panel layouts show the message list next to this one again;
                // single-panel restores just keep the selection in memory.
                if (getResources().getBoolean(R.bool.dual_panel))
                {
                    DualPanelSupport.displayConversationMessageList(getRichActivity(),
                                                                    selectedConversation,
                                                                    false);
                }
            }
        }

        // Runs on every creation, whether or not state was restored.
        DualPanelSupport.removeConversationMessageListFragmentInSinglePanelToCleanUpMenu(
                getFragmentManager());
    }

    @Override
    protected void onRefresh()
    {
        super.onRefresh();
        refreshAndClearSelectedConversation();
    }

    @Override
    protected int getRefreshStringId()
    {
        return R.string.menu_action_refresh_conversations;
    }

    @Override
    public void onDestroy()
    {
        controller.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Nothing is written when no conversation is selected, so the next restore finds no key
        // and leaves selectedConversation null.
        if (selectedConversation != null)
            outState.putSerializable(BUNDLE_SELECTED_CONVERSATION, selectedConversation);
    }

    /**
     * Stores the whole conversation, and that is what gets saved and restored.
     */
    public void setSelectedConversation(DtoConversation selectedConversation)
    {
        this.selectedConversation = selectedConversation;
    }

    private void refreshAndClearSelectedConversation()
    {
        // The selection is cleared after the retrieve starts, so a conversation chosen before a
        // refresh is not saved or restored afterwards.
        controller.asyncRetrieve(RetrieveStrategy.REFRESH);
        selectedConversation = null;
    }

    @Override
    protected TrackingSpec getTrackingSpec()
    {
        return new TrackingSpec(true, new Event("DisplayConversationList"));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        super.onCreateOptionsMenu(menu, menuInflater);

        CvMenu cvMenu = new CvMenu(menu, getContext());
        cvMenu.addTurbolinks(WebPaths.conversationsMenus(), CvIcon.cv_manage, 1);
    }
}
