/*
 * Sends a join or leave request for one guild when a toggle is flipped, and on success records the
 * new state locally. The checked state picks which request is sent, and the same callback handles
 * both. On success it updates the in-memory DtoGuild if there is one, writes already_joined to the
 * guild's database row and refreshes the post list. On error it flips the toggle back. The button
 * stays disabled while the request runs.
 */
package com.dorsalio.guild.controller;

import android.content.Context;
import android.widget.CompoundButton;

import com.dorsalio.app.constant.AsyncAuthedRequests;
import com.dorsalio.common.model.VanityName;
import com.dorsalio.controller.signin.LarvaeCheckOnCheckedChangeListener;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.util.io.DbRow;
import com.dorsalio.util.io.DbUtils;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.RestResponse;
import com.dorsalio.view.common.ProgressIndicator;
import com.dorsalio.view.common.SilenceFriendlyToggleButton;
import com.dorsalio.view.post.edit.DtoGuild;
import com.dorsalio.view.post.list.FragmentPostList;
import com.dorsalio.view.signin.SigninOptionContext;

import org.json.JSONException;

public class GuildJoinController extends LarvaeCheckOnCheckedChangeListener
{

	private Context context;
	private long guildId;
	private VanityName guildKey;

	/**
	 * Only the second constructor sets this. With the first it stays null, so onRestSuccess skips
	 * the in-memory update and only writes the database row.
	 */
	private DtoGuild guild;

	public GuildJoinController(Context context, long guildId, VanityName guildKey)
	{
		this.context = context;
		this.guildId = guildId;
		this.guildKey = guildKey;
	}

	public GuildJoinController(Context context, DtoGuild guild)
	{
		this(context, guild.getId(), guild.getVanityName());
		this.guild = guild;
	}

	/**
	 * This is the hook the base listener overrides. isChecked is the toggle's new state: true
	 * sends joinPost and false sends unjoinPost, both keyed by guildKey.
	 */
	@Override
	protected void authorizedOnCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
	{
		// Disabling the button stops a second flip from starting another request while this one is
		// running. doFinally turns the button back on.
		buttonView.setEnabled(false);

		HttpCallback callback = new HttpCallback.Rest(context, ProgressIndicator.NULL)
		{

			@Override
			protected void onRestSuccess(RestResponse response) throws JSONException
			{
				if(guild != null)
					guild.setAlreadyJoined(isChecked);

				// Writing already_joined to the row means list items bound from the cursor show
				// the joined state.
				DbUtils.updateRow(DataProvider.Guild.URIS.getSingleContentUri(guildId),
						new DbRow().put("already_joined", isChecked));
				FragmentPostList.refresh();
			}

			// Flips the toggle back so it matches the state the server still holds. The cast
			// assumes buttonView is a SilenceFriendlyToggleButton.
			@Override
			protected void onError()
			{
				((SilenceFriendlyToggleButton) buttonView).toggleSilently();
			}

			@Override
			protected void doFinally()
			{
				// The base cleanup runs first, and only then is the button re-enabled.
				super.doFinally();
				buttonView.setEnabled(true);
			}
		};

		(isChecked
				? AsyncAuthedRequests.joinPost(guildKey, callback)
				: AsyncAuthedRequests.unjoinPost(guildKey, callback)
		).execute();
	}

	@Override
	protected Context getContext()
	{
		return context;
	}

	@Override
	protected SigninOptionContext getSigninOptionContext()
	{
		return SigninOptionContext.GUILD_JOIN;
	}
}
