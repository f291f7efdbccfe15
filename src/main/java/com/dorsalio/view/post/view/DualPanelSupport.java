/*
 * Each display method asks the dual_panel boolean resource for the current configuration. If it is
 * set, the method replaces the fragment in R.id.subpanel, tagged with the fragment class's TAG.
 * Otherwise it starts the standalone screen with the same arguments. The remove methods look that
 * same TAG up to drop a subpanel fragment that no longer belongs.
 */
package com.dorsalio.view.post.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dorsalio.R;
import com.dorsalio.app.RichActivity;
import com.dorsalio.controller.post.PostViewContext;
import com.dorsalio.conversation.view.DtoConversation;
import com.dorsalio.domain.contentprovider.DbTable;
import com.dorsalio.post.DtoPost;
import com.dorsalio.view.conversation.list.FragmentConversationMessageList;
import com.dorsalio.view.conversation.list.ScreenConversationMessageList;

/**
 * Opens a post or a conversation beside its list when the dual_panel resource is set (in the
 * list screen's R.id.subpanel), else in its own screen.
 */
public class DualPanelSupport {

    /**
     * Read on each call, so the value follows the activity's current configuration, e.g. after a
     * rotation.
     */
    private static boolean isDualPanel(RichActivity activity) {
        return activity.getResources().getBoolean(R.bool.dual_panel);
    }

    /**
     * replace drops whatever fragment the subpanel holds, so opening a conversation replaces a
     * shown post and the reverse. The tag lets removeInSinglePanel find the fragment later.
     */
    private static void showInSubpanel(RichActivity activity, Fragment fragment, String tag) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.subpanel, fragment, tag)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }

    /**
     * A fragment left in the subpanel after a turn from dual to single panel would still add its
     * menu items, so it is removed.
     */
    private static void removeInSinglePanel(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // A missing tag does nothing. The fragment is removed only when its own resources now
        // report single panel; in dual panel it stays.
        if (fragment != null && !fragment.getResources().getBoolean(R.bool.dual_panel))
            fragmentManager.beginTransaction().remove(fragment).commit();
    }

    public static void displayPostView(RichActivity activity, PostViewContext postViewContext, DtoPost post,
                                       boolean allowAutoRetrieve) {
        // The same three arguments go to either the fragment or the screen intent, so both start
        // alike.
        if (isDualPanel(activity))
            showInSubpanel(activity, ScreenPostView.newFragment(postViewContext, post, allowAutoRetrieve),
                    FragmentPostView.TAG);
        else
            activity.startActivity(ScreenPostView.intent(postViewContext, post, allowAutoRetrieve));
    }

    /**
     * Looks the post up in the table by id.
     */
    public static void displayPostView(RichActivity activity, PostViewContext postViewContext, DbTable table,
                                       Long postId, boolean allowAutoRetrieve) {
        // ScreenPostView.getPost reads the post with that id from the given table, then the first
        // overload decides where to show it.
        displayPostView(activity, postViewContext, ScreenPostView.getPost(table, postId), allowAutoRetrieve);
    }

    public static void removePostViewFragmentInSinglePanelToCleanUpMenu(FragmentManager fragmentManager) {
        removeInSinglePanel(fragmentManager, FragmentPostView.TAG);
    }

    public static void displayConversationMessageList(RichActivity activity, DtoConversation conversation,
                                                      boolean allowAutoRetrieve) {
        // Same choice as for posts, with the conversation fragment's TAG and the conversation
        // screen.
        if (isDualPanel(activity))
            showInSubpanel(activity, ScreenConversationMessageList.newFragment(conversation, allowAutoRetrieve),
                    FragmentConversationMessageList.TAG);
        else
            activity.startActivity(ScreenConversationMessageList.intent(conversation, allowAutoRetrieve));
    }

    /**
     * Uses the conversation fragment's TAG, the one displayConversationMessageList sets.
     */
    public static void removeConversationMessageListFragmentInSinglePanelToCleanUpMenu(FragmentManager fragmentManager) {
        removeInSinglePanel(fragmentManager, FragmentConversationMessageList.TAG);
    }
}
