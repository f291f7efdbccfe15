/*
 * Builds the action-bar navigation entries and the adapter that displays them. initContent creates
 * the TwoLineSpinnerAdapter from a freshly built item list. reinitContent later swaps that list
 * and notifies the adapter, so it depends on initContent having run first. Each NavigationItem
 * keeps the counts passed in plus its target activity and intent, and reads the shared subtitle
 * field. ActivityDisplayer starts the intent of the chosen entry, skipping the first selection
 * event.
 */
package com.dorsalio.view.common.actionbar;

import android.app.ActionBar;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.domain.user.Credential;
import com.dorsalio.domain.user.User;
import com.dorsalio.highlight.ScreenHighlightList;
import com.dorsalio.view.conversation.list.ScreenConversationList;
import com.dorsalio.view.guild.list.ScreenGuildList;
import com.dorsalio.view.post.list.ScreenPostList;

import java.util.LinkedList;
import java.util.List;

class NavigationSpinner {


    /**
     * Hosting activity; its class decides which entry is disabled and which position is current.
     */
    private FragmentActivity activity;
    private String subtitle;
    private TwoLineSpinnerAdapter adapter;


    /**
     * The action bar argument is not stored.
     */
    NavigationSpinner(ActionBar actionBar, FragmentActivity activity) {
        this.activity = activity;
    }


    void initContent(int notificationCount, int unreadConversationCount ) {
        this.subtitle = calculateSubtitle();
        // The raw List cast lets the NavigationItem list pass where the adapter expects
        // List<Item>.
        this.adapter = new TwoLineSpinnerAdapter((List) buildNavigationItems(notificationCount,unreadConversationCount), activity);
    }

    void reinitContent(int notificationCount, int unreadConversationCount){
        this.subtitle = calculateSubtitle();

        this.adapter.setItems((List) buildNavigationItems(notificationCount, unreadConversationCount));
        this.adapter.notifyDataSetChanged();
    }

    void correctSelection(FragmentActivity activity) {
    }


    private String calculateSubtitle(){
        // Empty string when no credential exists, otherwise the user's display name; items read it
        // through getSubtitle.
        return Credential.getInstance().exists() ? User.getInstance().getDisplayName() : "";
    }


    /**
     * Posts and guilds are always listed. Notifications and conversations are added only when a
     * credential exists, with their count formatted into the title. Every item carries both
     * counts.
     */
    private List<? extends TwoLineSpinnerAdapter.Item> buildNavigationItems(int notificationCount, int unreadConversationCount ) {
        List<NavigationItem> items = new LinkedList<NavigationItem>();
        items.add(new NavigationItem(App.str(R.string.spinner_nav_posts), notificationCount, unreadConversationCount, ScreenPostList.class, ScreenPostList.intent()));
        items.add(new NavigationItem(App.str(R.string.spinner_nav_guilds), notificationCount, unreadConversationCount, ScreenGuildList.class, ScreenGuildList.intent()));
        if (Credential.getInstance().exists()) {
            items.add(new NavigationItem(App.str(R.string.spinner_nav_notifications, notificationCount), notificationCount, unreadConversationCount, ScreenHighlightList.class, ScreenHighlightList.intent()));
            items.add(new NavigationItem(App.str(R.string.spinner_nav_conversation, unreadConversationCount), notificationCount, unreadConversationCount, ScreenConversationList.class, ScreenConversationList.intent()));
        }
        return items;
    }


    /**
     * Returns the index of the entry whose target class equals the running activity's class
     * exactly; a subclass does not match, and no match throws IllegalStateException.
     */
    private int calculateCurrentActivityPosition() {
        List<? extends TwoLineSpinnerAdapter.Item> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            NavigationItem ni = (NavigationItem) items.get(i);
            if (ni.targetActivityClass.equals(activity.getClass()))
                return i;
        }
        throw new IllegalStateException();
    }


    private class ActivityDisplayer implements ActionBar.OnNavigationListener {
        // The first selection event comes from setting up the spinner, not from the user
        private boolean initializing = true;


        @Override
        public boolean onNavigationItemSelected(int itemPosition, long itemId) {
            if (initializing)
                initializing = false;
            else {
                // Later selections launch the chosen entry's intent; returning true marks the
                // event as handled.
                Intent nextIntent = ((NavigationItem) adapter.getItem(itemPosition)).nextIntent;
                activity.startActivity(nextIntent);
            }
            return true;
        }


    }


    /**
     * Values are set only in the constructor; reinitContent replaces whole items rather than
     * updating counts.
     */
    private final class NavigationItem implements TwoLineSpinnerAdapter.Item {
        private String displayName;
        private Integer conversationCount;
        private Integer notificationCount;
        private Class<? extends FragmentActivity> targetActivityClass;
        private Intent nextIntent;


        /**
         * The notification count comes before the conversation count here, the reverse of the
         * field order.
         */
        private NavigationItem(String displayName,

                                Integer notificationCount,
                               Integer conversationCount,
                               Class<? extends FragmentActivity> targetActivityClass,
                               Intent nextIntent) {
            this.displayName = displayName;
            this.conversationCount = conversationCount;
            this.notificationCount = notificationCount;
            this.targetActivityClass = targetActivityClass;
            this.nextIntent = nextIntent;
        }

        @Override
        public String getTitle() {
            return displayName;
        }

        @Override
        public String getSubtitle() {
            return subtitle;
        }

        @Override
        public Integer getConversationCount() {
            return conversationCount;
        }

        @Override
        public Integer getNotificationCount() {
            return notificationCount;
        }

        @Override
        public boolean getEnabled() {
            // Disables the entry for the screen already open, which
            // TwoLineSpinnerAdapter.getDropDownView applies to the row.
            return !targetActivityClass.equals(activity.getClass());
        }


    }


}
