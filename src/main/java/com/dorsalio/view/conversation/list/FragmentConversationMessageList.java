/*
 * Shows the messages of one conversation passed in the "conversation" argument, with a compose
 * panel wired by MessageComposeHelper and a ConversationMessageListController feeding the
 * list_common RecyclerView through a loader. Pull-to-refresh is turned off, and a retrieve runs on
 * first creation only when the allowAutoRetrieve argument is true. The menu gets a manage entry
 * built from the same conversation.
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
import com.dorsalio.controller.conversation.list.ConversationMessageListController;
import com.dorsalio.conversation.view.DtoConversation;
import com.dorsalio.view.common.menu.CvMenu;

public class FragmentConversationMessageList extends RichFragment
{
    public static final String TAG = FragmentConversationMessageList.class.getName();

    private ConversationMessageListController controller;
    private DtoConversation conversation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Must run before initViews: both this field and getConversation read the same
        // "conversation" argument, and the menu later uses this field.
        conversation = args().getDtoConversation("conversation");
        View fragmentLayout = inflater.inflate(R.layout.fragment_conversation_message_list, null);
        initViews(fragmentLayout);
        return fragmentLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        disableRefreshPull();
        // Bundle.getBoolean returns false for a missing key, so without allowAutoRetrieve no
        // retrieve starts here; restores never start one.
        if (savedInstanceState == null && getArguments().getBoolean("allowAutoRetrieve"))
            onRefresh();
    }

    @Override
    protected void onRefresh()
    {
        // Unlike the conversation list fragment, this does not call super.onRefresh() before
        // retrieving.
        controller.asyncRetrieve(RetrieveStrategy.REFRESH);
    }

    @Override
    protected int getRefreshStringId()
    {
        return R.string.menu_action_refresh_conversation_messages;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        super.onCreateOptionsMenu(menu, menuInflater);

        CvMenu cvMenu = new CvMenu(menu, getContext());
        cvMenu.addTurbolinks(
                WebPaths.conversationMenus(conversation), CvIcon.cv_manage, 1);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        controller.onDestroy();
        super.onDestroy();
    }

    @Override
    protected TrackingSpec getTrackingSpec()
    {
        return new TrackingSpec(true, new Event("DisplayConversationMessageList"));
    }

    public DtoConversation getConversation()
    {
        return (DtoConversation)getArguments().getSerializable("conversation");
    }

    private void initViews(View fragmentLayout)
    {
        long conversationId = getConversation().getId();
        // A non-null conversation id makes the helper's submit button post into this existing
        // conversation. The instance is not stored; it lives on through the listeners it sets on
        // the layout.
        new MessageComposeHelper(conversationId, null, this, fragmentLayout);
        RecyclerView recyclerView = (RecyclerView)fragmentLayout.findViewById(R.id.list_common);
        // Created before initLoader, which takes it as the loader callbacks, and before
        // onActivityCreated may call onRefresh.
        controller = new ConversationMessageListController(this, conversationId, recyclerView);
        getLoaderManager().initLoader(0, null, controller);
    }
}
