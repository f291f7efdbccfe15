/*
 * Binds one guild row from a cursor: icon, post and member counts, name and description. The
 * controls depend on the controller's selected tab. The MINE tab shows a new-post link, and every
 * other tab shows a join toggle wired to a fresh GuildJoinController. Tapping the row opens the
 * guild's view screen. Holders are reused across rows, so each bind hides both controls first and
 * detaches the old toggle listener before setting the checked state. Otherwise setChecked could
 * fire the previous listener and send a join request.
 */
package com.dorsalio.guild.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsalio.R;
import com.dorsalio.common.view.CvIcon;
import com.dorsalio.common.view.IconLink;
import com.dorsalio.guild.controller.GuildJoinController;
import com.dorsalio.guild.controller.GuildListController;
import com.dorsalio.util.io.DbCursor;
import com.dorsalio.view.common.CountLabel;
import com.dorsalio.view.common.SilenceFriendlyToggleButton;
import com.dorsalio.view.common.image.ThumbnailView;
import com.dorsalio.view.common.list.DbCursorRecyclerAdapter;
import com.dorsalio.view.guild.view.ScreenGuildView;
import com.dorsalio.view.post.edit.DtoGuild;
import com.dorsalio.view.post.edit.ScreenGuildPostEdit;

public class GuildListItemHolder extends DbCursorRecyclerAdapter.CursorBindingHolder
{

	/**
	 * The controller is consulted on every bind for the selected tab.
	 */
	private GuildListController controller;

	/**
	 * The root view is kept so each bind can replace its click listener.
	 */
	private View layout;

	////////////////////////////////////////////////////////////////////////////////
	// Views
	////////////////////////////////////////////////////////////////////////////////

	private ThumbnailView iconImage;

	private CountLabel postCountLabel;
	private CountLabel memberCountLabel;
	private TextView nameLabel;
	private TextView descriptionLabel;

	private SilenceFriendlyToggleButton joinToggle;
	private IconLink postLink;

	////////////////////////////////////////////////////////////////////////////////
	// Constructors
	////////////////////////////////////////////////////////////////////////////////

	public GuildListItemHolder(ViewGroup parent, GuildListController controller)
	{
		super(inflate(parent, R.layout.listitem_guild), true);

		this.controller = controller;
		layout = getLayout();

		iconImage = (ThumbnailView) layout.findViewById(R.id.image_topic);

		postCountLabel = (CountLabel) layout.findViewById(R.id.label_post_count);
		memberCountLabel = (CountLabel) layout.findViewById(R.id.label_follow_count);
		nameLabel = (TextView) layout.findViewById(R.id.label_name);
		descriptionLabel = (TextView) layout.findViewById(R.id.label_description);

		joinToggle = (SilenceFriendlyToggleButton) layout.findViewById(R.id.toggle_follow);
		postLink = (IconLink) layout.findViewById(R.id.link_new_post);
	}

	////////////////////////////////////////////////////////////////////////////////
	// Binding Methods
	////////////////////////////////////////////////////////////////////////////////

	@Override
	protected void bind(DbCursor cursor)
	{
		// Guilds without an icon fall back to the default topic drawable.
		iconImage.setImage(cursor.getImage("icon"), R.drawable.ic_topic_default);

		postCountLabel.update(CvIcon.cv_post, cursor.getInt("post_count"));
		memberCountLabel.update(CvIcon.cv_guild_member, cursor.getInt("member_count"));
		nameLabel.setText(cursor.getString("name"));
		descriptionLabel.setText(cursor.getString("description"));

		//reset toggle views
		joinToggle.setVisibility(View.GONE);
		// A reused holder may still show the previous row's control. Hiding both here lets the
		// switch below reveal only the right one.
		postLink.setVisibility(View.GONE);

		// This DtoGuild is final so the row click listener can use it. It also supplies the id and
		// vanity name for the join controller.
		final DtoGuild guild = DtoGuild.fromData(cursor);

		//Update "join" and "new post" link, depending on what tab we are on
		switch(controller.getSelectedTab())
		{
			// On the MINE tab only the new-post link shows, and the join toggle stays hidden.
			case MINE:
				postLink.setIntent(ScreenGuildPostEdit.intentForAddingPost(DtoGuild.fromData(cursor)));
				postLink.setVisibility(View.VISIBLE);
				break;

			// Detaching first matters because setChecked notifies any listener on a state change.
			// Setting the state from the cursor would otherwise fire a join or leave request for
			// whatever listener was left from the last bind.
			default:
				//remove old listener
				joinToggle.setOnCheckedChangeListener(null);

				//update toggle
				joinToggle.setChecked(cursor.getBoolean("already_joined"));

				//add new listener
				joinToggle.setOnCheckedChangeListener(new GuildJoinController(
						getContext(), guild.getId(), guild.getVanityName()
				)
				);

				joinToggle.setVisibility(View.VISIBLE);
				break;
		}

		// The listener is replaced on every bind, so a tap always opens the guild this row
		// currently shows.
		layout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				getContext().startActivity(ScreenGuildView.intent(guild));
			}
		});
	}
}
