/*
 * Builds unauthenticated requests that fetch one guild by vanity name with its posts expanded. On
 * success the request opens the guild's view screen and fills the guild's post list from the same
 * response. The two public factories differ only in progress UI. One uses a TextLink, which always
 * opens the screen directly. The other uses a DialogProgress plus a flag choosing between direct
 * launch and launch as a post-list subscreen. Callers must execute the returned request
 * themselves.
 */
package com.dorsalio.guild.controller.shared;

import android.content.Intent;

import com.dorsalio.app.constant.AsyncUnauthedRequests;
import com.dorsalio.common.model.VanityName;
import com.dorsalio.common.view.TextLink;
import com.dorsalio.controller.post.list.PostListContext;
import com.dorsalio.guild.DbGuild;
import com.dorsalio.util.io.http.HttpAsyncGet;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.Params;
import com.dorsalio.util.io.http.RestResponse;
import com.dorsalio.view.common.dialog.DialogProgress;
import com.dorsalio.view.guild.view.ScreenGuildView;
import com.dorsalio.view.post.edit.DtoGuild;
import com.dorsalio.view.post.list.ScreenPostList;

import org.json.JSONException;

public class GuildShowing
{

	/**
	 * "expand[]" set to pst asks for the guild's posts in the same response, and the post
	 * repopulator reads them from there.
	 */
	private static HttpAsyncGet createRequest(VanityName guildKey, HttpGuildViewingCallback callback)
	{
		Params params = Params.create()
				.put("expand[]", new String[]{"pst"});

		return AsyncUnauthedRequests.guildGet(guildKey, params, callback);
	}

	public static HttpAsyncGet createRequest(VanityName guildKey, TextLink textLink)
	{
		return createRequest(guildKey, new HttpGuildViewingCallback(textLink));
	}

	public static HttpAsyncGet createRequest(VanityName guildKey, boolean internal, DialogProgress dialogProgress)
	{
		return createRequest(guildKey, new HttpGuildViewingCallback(dialogProgress, internal));
	}

	////////////////////////////////////////////////////////////////////////////////
	// Inner Classes
	////////////////////////////////////////////////////////////////////////////////

	private static class HttpGuildViewingCallback extends HttpCallback.Rest
	{
		/**
		 * This defaults to true, so the TextLink constructor always starts the guild screen
		 * directly.
		 */
		private boolean internal = true;

		HttpGuildViewingCallback(TextLink textLink)
		{
			// The TextLink is both the context source and the progress indicator.
			super(textLink.getContext(), textLink);
		}

		public HttpGuildViewingCallback(DialogProgress dialogProgress, boolean internal)
		{
			super(dialogProgress);
			this.internal = internal;
		}

		@Override
		protected void onRestSuccess(RestResponse response) throws JSONException
		{
			// The JSON passes through DbGuild and then DtoGuild. The screen therefore gets a guild
			// built the same way as one read from the database.
			DtoGuild dto = DtoGuild.fromData(
					DbGuild.fromJson(response.getJObject())
							.toDbData());

			Intent intent = ScreenGuildView.intent(dto);

			// When internal is true the guild view starts directly. Otherwise its intent is
			// wrapped by ScreenPostList.intentToLaunchSubscreen.
			if(internal)
				getContext().startActivity(intent);
			else
				getContext().startActivity(ScreenPostList.intentToLaunchSubscreen(intent));

			// Fills the post-by-topic list for this guild's id from the response already fetched,
			// so no second request is made.
			PostListContext.POST_BY_TOPIC.buildPostsRepopulator(dto.getId())
					.asyncExecute(getContext(), response);
		}
	}
}
