/*
 * Binds the guild header row of the post list. The constructor inflates the header layout and
 * looks up its views once. Each time the row is bound, update fills those views from the guild
 * held by GuildViewController. The guild menu web content goes through Turbolinks when it is
 * supported and through a plain internal web view otherwise.
 */
package com.dorsalio.controller.topic.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evberio.turbolinks.InlineTurbolinksView;
import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.app.constant.WebPaths;
import com.dorsalio.guild.controller.GuildJoinController;
import com.dorsalio.view.common.InternalWebView;
import com.dorsalio.view.common.SilenceFriendlyToggleButton;
import com.dorsalio.view.common.image.ThumbnailView;
import com.dorsalio.view.common.list.DbCursorRecyclerAdapter;
import com.dorsalio.view.post.edit.DtoGuild;
import com.dorsalio.web.Turbolinks;

public class GuildViewHeaderHolder extends DbCursorRecyclerAdapter.GenericBindingHolder {
    private RichActivity activity;
    private GuildViewController controller;

    /**
     * Set on the first update when Turbolinks is supported, which stops later updates from
     * visiting again. When Turbolinks is unsupported it stays null, so the compat view reloads the
     * menus path on every update.
     */
    private Turbolinks turbolinks;

    private ThumbnailView iconImage;
    private TextView nameLabel;
    private TextView descriptionLabel;
    private TextView postCountLabel;
    private TextView postCountUnitLabel;
    private TextView memberCountLabel;
    private TextView memberCountUnitLabel;
    private SilenceFriendlyToggleButton joinToggle;
    private InlineTurbolinksView accessoriesView;
    private InternalWebView compatMenusView;

    public GuildViewHeaderHolder(ViewGroup parent, RichActivity activity, GuildViewController controller) {
        super(inflate(parent, R.layout.listheader_guild_view), false);

        View layout = getLayout();

        this.activity = activity;
        this.controller = controller;

        iconImage = (ThumbnailView)layout.findViewById(R.id.image_topic);
        nameLabel = (TextView)layout.findViewById(R.id.label_name);
        descriptionLabel = (TextView)layout.findViewById(R.id.label_description);
        postCountLabel = (TextView)layout.findViewById(R.id.label_post_count);
        postCountUnitLabel = (TextView)layout.findViewById(R.id.label_post_count_unit);
        memberCountLabel = (TextView)layout.findViewById(R.id.label_follow_count);
        memberCountUnitLabel = (TextView)layout.findViewById(R.id.label_follow_count_unit);
        joinToggle = (SilenceFriendlyToggleButton)layout.findViewById(R.id.toggle_join);

        accessoriesView = (InlineTurbolinksView)getLayout().findViewById(R.id.web_accessories);
        compatMenusView = (InternalWebView)getLayout().findViewById(R.id.web_menus_compat);
    }

    @Override
    protected void update(DbCursorRecyclerAdapter.State state) {
        DtoGuild guild = controller.getGuild();

        if (null == turbolinks) {
            if (Turbolinks.isSupported()) {
                turbolinks = new Turbolinks(activity, accessoriesView, WebPaths.guildMenus(guild));
                turbolinks.visit();

                activity.registerTurbolinksRestore(turbolinks);
            }
            else {
                compatMenusView.loadPath(WebPaths.guildMenus(guild));
                compatMenusView.setVisibility(View.VISIBLE);
            }
        }

        String name = guild.getDisplayName();

        // The guild's display name also becomes the activity title each time the header binds.
        activity.setTitle(name);
        nameLabel.setText(name);
        iconImage.setImage(guild.getIcon(), R.drawable.ic_topic_default);
        descriptionLabel.setText(guild.getDescription());

        initCountLabel(postCountLabel, guild.getPostCount(), postCountUnitLabel, R.plurals.label_post_count_unit);
        initCountLabel(memberCountLabel, guild.getMemberCount(), memberCountUnitLabel, R.plurals.label_follow_count_unit);

        // The listener is removed before setChecked so that restoring the joined state does not
        // fire the previous GuildJoinController as if the user had toggled. A fresh listener for
        // the current guild is attached afterwards.
        joinToggle.setOnCheckedChangeListener(null);
        joinToggle.setChecked(guild.isAlreadyJoined());
        joinToggle.setOnCheckedChangeListener(new GuildJoinController(getContext(), guild));
        joinToggle.setVisibility(View.VISIBLE);
    }

    /**
     * Writes the raw count and picks the unit word from a plurals resource, passing count both as
     * the quantity and as the format argument. For example, count 3 sets the count label to "3"
     * and asks App.quantityStr for the plural form for 3, formatted with 3.
     */
    private void initCountLabel(TextView countLabel, int count, TextView unitLabel, int unitQuantityStringResId) {
        countLabel.setText(String.valueOf(count));
        unitLabel.setText(App.quantityStr(unitQuantityStringResId, count, count));
    }
}
