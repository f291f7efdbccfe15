/*
 * Hosts each screen inside a shared frame with a toolbar, a content body and a navigation drawer.
 * The constructor inflates the frame; callers then fill the body with setBody and call
 * initNavigation with the activity's action bar. For top-level screens that fills the drawer menu,
 * checks the item whose intent targets the running activity, and puts a count badge on the home
 * indicator. The nested ContentObserver classes refresh the drawer header, item badges and home
 * badge when notified, skipping any fields initNavigation left null.
 */
package com.dorsalio.app;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorsalio.R;
import com.dorsalio.app.constant.PathSpec;
import com.dorsalio.app.constant.WebPaths;
import com.dorsalio.common.view.CvIcon;
import com.dorsalio.domain.user.Credential;
import com.dorsalio.domain.user.User;
import com.dorsalio.highlight.ScreenHighlightList;
import com.dorsalio.nudge.Nudges;
import com.dorsalio.user.view.ScreenMeView;
import com.dorsalio.user.view.naming.CurrentUsernameLabel;
import com.dorsalio.view.common.image.AvatarView;
import com.dorsalio.view.common.menu.CvMenuItem;
import com.dorsalio.view.conversation.list.ScreenConversationList;
import com.dorsalio.view.guild.list.ScreenGuildList;
import com.dorsalio.view.post.list.ScreenPostList;
import com.dorsalio.view.settings.ScreenSettings;
import com.dorsalio.view.signin.ScreenSignin;
import com.dorsalio.view.signup.ScreenSignup;
import com.dorsalio.web.ScreenTurbolinks;

class ScreenView extends FrameLayout {
    /**
     * Group ids for menu.add: the primary group holds content screens, the secondary group holds
     * sign-in, sign-up, settings and the usage page.
     */
    private static int GROUP_PRIMARY = 1;
    private static int GROUP_SECONDARY = 2;

    private RichActivity activity;
    private ViewGroup layout;
    private ViewGroup body;
    private DrawerLayout drawer;
    private NavigationHomeBadge badge;
    private View drawerHeader;
    private CvMenuItem highlightItem;
    private CvMenuItem conversationItem;
    /**
     * Item whose intent targets the running activity, set by NavigationMenu.addItem and re-checked
     * after each drawer selection.
     */
    private MenuItem selectedItem;
    private CvMenuItem settingsItem;

    public ScreenView(RichActivity activity) {
        super(activity);
        this.activity = activity;
        // Inflating with this as root attaches view_screen directly under this frame, so later
        // findViewById calls search the inflated tree.
        layout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_screen, this);
        body = (ViewGroup) layout.findViewById(R.id.screen_body);
        drawer = (DrawerLayout) findViewById(R.id.screen_drawer);
        badge = new NavigationHomeBadge(activity);
    }

    public void openDrawer() {
        drawer.openDrawer(Gravity.START);
    }

    public Toolbar getToolbar() {
        return (Toolbar) layout.findViewById(R.id.screen_toolbar);
    }

    public void setBody(int resId) {
        // Appends the inflated layout to the body container, so calling this twice adds both
        // layouts rather than replacing the first.
        LayoutInflater.from(getContext()).inflate(resId, body);
    }

    private void updateDrawerHeader() {
        CurrentUsernameLabel usernameLabel =
                (CurrentUsernameLabel) drawerHeader.findViewById(R.id.drawer_username);
        // Stays null when signed out or when the user has no photo; setImageUrl also receives
        // ic_user_default for that case.
        String imageUrl = null;
        if (Credential.getInstance().exists()) {
            User user = User.getInstance();
            if (user.getPhoto() != null) imageUrl = user.getPhoto().getUrl();
            usernameLabel.update(user.getUsername());
        } else {
            usernameLabel.setText(App.str(R.string.drawer_header_text));
        }
        ((AvatarView) drawerHeader.findViewById(R.id.drawer_user_image))
                .setImageUrl(imageUrl, R.drawable.ic_user_default);
    }

    void initNavigation(boolean isTopLevel, final ActionBar ab) {
        if (isTopLevel) {
            // Setup top-level navigation if we are a top-level activity
            final NavigationView navView = (NavigationView) drawer.findViewById(R.id.view_navigation);
            // The header is only inflated here, so drawerHeader stays null on non-top-level
            // screens and UserInfoUpdater skips them.
            drawerHeader = navView.inflateHeaderView(R.layout.drawer_header);
            updateDrawerHeader();
            NavigationMenu menu = new NavigationMenu(navView.getMenu(), ab);

            // The order of addItem calls sets the drawer order, and each call checks its item if
            // its intent targets the running activity.
            menu.addItem(GROUP_PRIMARY,
                    CvIcon.cv_post,
                    App.str(R.string.spinner_nav_posts),
                    ScreenPostList.intent());
            // Items given a path are wrapped in a CvMenuItem with that path; these are the same
            // paths counted in updateBadge.
            menu.addItem(GROUP_PRIMARY,
                    CvIcon.cv_guild,
                    App.str(R.string.spinner_nav_guilds),
                    ScreenGuildList.intent(), "/guilds");

            if (Credential.getInstance().exists()) {
                menu.addItem(GROUP_PRIMARY,
                        CvIcon.cv_account,
                        App.str(R.string.spinner_nav_me),
                        ScreenMeView.intent(), "/account");
                highlightItem = menu.addItem(GROUP_PRIMARY,
                        CvIcon.cv_highlight,
                        App.str(R.string.spinner_nav_notifications),
                        ScreenHighlightList.intent(), "/highlights");
                conversationItem = menu.addItem(GROUP_PRIMARY,
                        CvIcon.cv_conversation,
                        App.str(R.string.spinner_nav_conversation),
                        ScreenConversationList.intent(), "/conversations");
                // These read highlightItem and conversationItem, so they must follow the
                // assignments above.
                updateBadge();
                updateConversationCount();
                updateHighlightCount();
            } else {
                menu.addItem(GROUP_SECONDARY,
                        null,
                        App.str(R.string.button_signin),
                        ScreenSignin.intent());
                menu.addItem(GROUP_SECONDARY,
                        null,
                        App.str(R.string.button_signup),
                        ScreenSignup.intent());
            }

            // Settings appears only when ScreenSettings reports at least one entry; otherwise
            // settingsItem stays null and NudgeUpdater skips it.
            if (ScreenSettings.getMenuEntries().size() > 0)
                settingsItem = menu.addItem(GROUP_SECONDARY,
                        null,
                        App.str(R.string.menu_nav_settings),
                        ScreenSettings.intent(), "/settings");

            final PathSpec usagePath = WebPaths.usage();
            menu.addItem(GROUP_SECONDARY,
                    null,
                    usagePath.getTitle(),
                    ScreenTurbolinks.intent(usagePath));

            navView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(final MenuItem menuItem) {
                    drawer.closeDrawers();
                    // Every item shares id 0, so the target comes from the intent stored by
                    // addItem rather than from the item id.
                    getContext().startActivity(menuItem.getIntent());
                    navView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Activity switching provided via startActivity, not built into the
                            // menu item, so we must mark the selected item ourselves (after
                            // post so that we override the default behaviour)
                            selectedItem.setChecked(true);
                        }
                    });
                    return true;
                }
            });

            // The home indicator shows the badge drawable whose count updateBadge sets.
            ab.setHomeAsUpIndicator(badge.getDrawable());
        } else {
            // Non-top-level screens keep the drawer closed and it cannot be swiped open.
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        // Always show the home button
        ab.setDisplayHomeAsUpEnabled(true);
    }

    private void updateSettingsCount() {
        settingsItem.updateBadge();
    }

    private void updateHighlightCount() {
        highlightItem.updateBadge();
        // When this screen is the highlight list, the action bar title is reapplied from the item
        // after its badge updates.
        if (activity.getIntent().getComponent().equals(highlightItem.getIntent().getComponent())) {
            activity.getSupportActionBar().setTitle(highlightItem.getTitle());
        }
    }

    private void updateConversationCount() {
        conversationItem.updateBadge();
        if (activity.getIntent().getComponent().equals(conversationItem.getIntent().getComponent())) {
            activity.getSupportActionBar().setTitle(conversationItem.getTitle());
        }
    }

    private void updateBadge() {
        // One total across the paths given to the badged drawer items sets the count on the home
        // indicator, so it shows activity even while the drawer is closed.
        Nudges nudges = Nudges.load("/guilds", "/highlights", "/conversations", "/account", "/settings");
        badge.setCount(nudges.getTotal());
    }

    private class NavigationMenu {
        private Menu menu;
        private ActionBar bar;

        NavigationMenu(Menu menu, ActionBar bar) {
            this.menu = menu;
            this.bar = bar;
        }

        /**
         * Adds a checkable item with id and order 0; when the intent's component class name equals
         * the running activity's class name, the item is checked, remembered as selectedItem and
         * its title goes on the action bar.
         */
        private MenuItem addItem(int group, CvIcon icon, String title, Intent intent) {
            MenuItem item = menu.add(group, 0, 0, title);
            item.setIntent(intent);
            item.setCheckable(true);
            if (icon != null) item.setIcon(icon.drawable());

            if (activity.getClass().getName().equals(intent.getComponent().getClassName())) {
                selectedItem = item;
                item.setChecked(true);
                bar.setTitle(title);
            }
            return item;
        }

        private CvMenuItem addItem(int group, CvIcon icon, String title, Intent intent, String path) {
            return new CvMenuItem(addItem(group, icon, title, intent), path);
        }
    }

    class NavigationMenuUpdater extends ContentObserver {
        NavigationMenuUpdater() {
            // new Handler() binds to the looper of the constructing thread, so onChange runs
            // there; since it touches views, create these observers on the UI thread.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {

        }
    }

    class NudgeUpdater extends ContentObserver {
        NudgeUpdater() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            // Item badges are null-guarded because those items exist only on top-level screens,
            // and only when signed in or when settings has entries.
            updateBadge();
            if (conversationItem != null) updateConversationCount();
            if (highlightItem != null) updateHighlightCount();
            if (settingsItem != null) updateSettingsCount();
        }
    }

    class UserInfoUpdater extends ContentObserver {
        UserInfoUpdater() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            if (drawerHeader != null) updateDrawerHeader();
        }
    }
}
