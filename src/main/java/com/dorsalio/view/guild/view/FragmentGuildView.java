/*
 * Shows one guild's post list and the actions a user can take on that guild. onCreateView reads
 * the DtoGuild that ScreenGuildView put into the fragment's arguments and hands it, with the
 * inflated RecyclerView, to a GuildViewController; the base post-list class then gets its
 * PostListController from that controller. The options menu is built from the same guild: an icon
 * edit item for the owner, a share item for members, and an add-post item for everyone. Both
 * fields are set in onCreateView, so the menu and getPostListController need the view to have been
 * created first.
 */
package com.dorsalio.view.guild.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dorsalio.R;
import com.dorsalio.app.Ui;
import com.dorsalio.app.analytics.Event;
import com.dorsalio.app.analytics.TrackingSpec;
import com.dorsalio.app.constant.AsyncAuthedRequests;
import com.dorsalio.common.image.model.Image;
import com.dorsalio.common.image.view.ImageEditCallback;
import com.dorsalio.common.image.view.ScreenImageUpload;
import com.dorsalio.common.view.CvIcon;
import com.dorsalio.controller.post.list.PostListController;
import com.dorsalio.controller.signin.AuthorizedOnMenuItemClickListener;
import com.dorsalio.controller.topic.view.GuildViewController;
import com.dorsalio.util.io.http.HttpAsyncPost;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.Params;
import com.dorsalio.view.common.menu.CvMenu;
import com.dorsalio.view.post.edit.DtoGuild;
import com.dorsalio.view.post.edit.ScreenGuildPostEdit;
import com.dorsalio.view.post.list.AbstractFragmentPostList;
import com.dorsalio.view.signin.SigninOptionContext;

public class FragmentGuildView extends AbstractFragmentPostList {

    /**
     * Created again on each onCreateView; it wires the guild's posts into the RecyclerView and
     * supplies the list controller below.
     */
    private GuildViewController controller;

    private DtoGuild guild;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentLayout = inflater.inflate(R.layout.fragment_guild_view, null);
        RecyclerView listView = (RecyclerView) fragmentLayout
                .findViewById(R.id.list_common);
        // Read under the key that ScreenGuildView.intent writes, so the two classes must keep
        // using EXTRA_GUILD_DTO.
        guild = args().getDtoGuild(ScreenGuildView.EXTRA_GUILD_DTO);
        controller = new GuildViewController(this, guild, listView);
        return fragmentLayout;
    }

    @Override
    public PostListController getPostListController() {
        // Delegates to the controller built in onCreateView; before that the field is still null.
        return controller.getPostListController();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        CvMenu cvMenu = new CvMenu(menu, getContext());
        // The owner check decides whether the icon edit item appears at all; the click body still
        // runs through the wrapping listener's authorizedOnMenuItemClick.
        if(guild.isOwnedByCurrentUser()) {
            cvMenu.add(R.string.menu_action_edit_guild_icon, CvIcon.cv_edit, 0,
                    new AuthorizedOnMenuItemClickListener(getContext(), SigninOptionContext.DEFAULT) {
                @Override
                protected boolean authorizedOnMenuItemClick(MenuItem item) {
                    // The callback holds this same DtoGuild object, so a successful upload updates
                    // the icon on the guild this fragment shows.
                    FragmentGuildView.this.startActivity(ScreenImageUpload.intent(new GuildImageEditCallback(guild), guild.getIcon()));
                    return false;
                }
            });
        }
        // Only members get the invite item, with order 1, which places it after the owner's edit
        // item at order 0.
        if(guild.isAlreadyJoined()) {
            cvMenu.add(R.string.menu_action_promote_guild, CvIcon.cv_share, 1,
                    new AuthorizedOnMenuItemClickListener(getContext(), SigninOptionContext.DEFAULT) {
                @Override
                protected boolean authorizedOnMenuItemClick(MenuItem item) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT,
                            Ui.str(R.string.label_invite_member_text) + " " + guild.getCanonicalUrl());
                    sendIntent.setType("text/plain");
                    // createChooser lets the user pick the sending app; the chooser title is
                    // formatted with the guild's display name.
                    FragmentGuildView.this.startActivity(Intent.createChooser(sendIntent,
                            Ui.str(R.string.label_invite_member_title, guild.getDisplayName())));
                    return false;
                }
            });
        }
        // Built from the fragment rather than the context; order 10 keeps this secondary item
        // after the two primary items.
        new CvMenu(menu, this)
                .addSecondary(R.string.menu_action_add_post, 10,
                        new CvMenu.AuthorizedOnClickListener(getContext(), SigninOptionContext.POST_ADD) {
                            @Override
                            protected void authorizedOnMenuItemClick(MenuItem item) {
                                FragmentGuildView.this.getContext().startActivity(ScreenGuildPostEdit.intentForAddingPost(guild));
                            }
                        }
                );
    }

    @Override
    protected TrackingSpec getTrackingSpec() {
        // Each display of this screen is tracked with the event name "DisplayTopicView" and the
        // flag set to true.
        return new TrackingSpec(true, new Event("DisplayTopicView"));
    }

    /**
     * Static, so the callback keeps only the guild and no reference to the fragment that created
     * it.
     */
    private static class GuildImageEditCallback implements ImageEditCallback {

        private DtoGuild guild;

        GuildImageEditCallback(DtoGuild guild) {
            this.guild = guild;
        }

        @Override
        public HttpAsyncPost buildRequest(Image image, HttpCallback.Rest restCallback) {
            // Sends the uploaded image under the array-style key guild[icon][keys][].
            Params params = Params.create()
                    .put("guild[icon][keys][]", image);
            // PUTs to the guild addressed by its vanity name; the upload screen receives the
            // outcome through restCallback.
            return AsyncAuthedRequests.guildPut(guild.getVanityName(), params, restCallback);
        }

        @Override
        public void onSuccess(Image newImage, Context context) {
            // The local DTO is updated before the relaunch, so the reopened screen shows the new
            // icon. The one-argument intent adds FLAG_ACTIVITY_REORDER_TO_FRONT, which brings a
            // running ScreenGuildView forward instead of stacking another one.
            guild.setIcon(newImage);
            context.startActivity(ScreenGuildView
                    .intent(guild)
            );
        }
    }
}
