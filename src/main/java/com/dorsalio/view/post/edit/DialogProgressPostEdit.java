/*
 * Saves a post behind a progress dialog, either creating it in a guild or updating an existing
 * one, depending on which intent factory launched the dialog. Title, text, source URL and image
 * blob keys are sent as form params. The id and canonical name in the reply drive the local
 * follow-up. A create builds the post locally and opens the guild screen on it, while an update
 * rewrites the cached post rows and the highlight title. Both paths end with RESULT_OK, and
 * cancelling the dialog cancels the request.
 */
package com.dorsalio.view.post.edit;

import android.content.Intent;
import android.os.Bundle;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.constant.AsyncAuthedRequests;
import com.dorsalio.common.image.model.Images;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.domain.post.PromotionType;
import com.dorsalio.domain.user.Author;
import com.dorsalio.guild.VoGuild;
import com.dorsalio.post.DbPost;
import com.dorsalio.post.DtoPost;
import com.dorsalio.post.favorite.Favorite;
import com.dorsalio.util.Incrementer;
import com.dorsalio.util.io.DbRow;
import com.dorsalio.util.io.DbUtils;
import com.dorsalio.util.io.http.HttpAsyncPost;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.RestResponse;
import com.dorsalio.util.system.CvLog;
import com.dorsalio.view.common.dialog.DialogProgress;
import com.dorsalio.view.common.image.ImageDto;
import com.dorsalio.view.guild.view.ScreenGuildView;
import com.dorsalio.view.post.view.Vote;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogProgressPostEdit extends DialogProgress {

	private static final String EXTRA_POST_EDIT_DTO = "postEditDto";
	private static final String EXTRA_GUILD = "guild";
	private static final String EXTRA_POST_ID = "postId";

	private HttpAsyncPost httpRequest;

	/**
	 * Non-null only for a create. The callback reads it again to pick its branch.
	 */
	private VoGuild guild;

	public static Intent intent(PostEditDto postEditDto, VoGuild guild) {
		Intent intent = new Intent(App.context(), DialogProgressPostEdit.class);
		intent.putExtra(EXTRA_POST_EDIT_DTO, postEditDto);
		intent.putExtra(EXTRA_GUILD, guild);
		return intent;
	}

	/**
	 * The update variant carries no guild extra, so onCreate takes the PUT path with this id.
	 */
	public static Intent intent(PostEditDto postEditDto, long postId) {
		Intent intent = new Intent(App.context(), DialogProgressPostEdit.class);
		intent.putExtra(EXTRA_POST_EDIT_DTO, postEditDto);
		intent.putExtra(EXTRA_POST_ID, postId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PostEditDto postEditDto = getExtraPostEditDto();

		com.dorsalio.util.io.http.Params params = com.dorsalio.util.io.http.Params.create();
		params.put("post[title]", postEditDto.getTitle()).put("post[text]", postEditDto.getText())
				.put("post[source_url]", postEditDto.getUrl())
				.put("post[image][keys][]", ImageDto.toBlobKeys(postEditDto.getImages()));
		// Trace log comparing how many blob keys are sent with how many images the DTO holds.
		CvLog.t(getClass(),
				"BLOB KEYS: " + ImageDto.toBlobKeys(postEditDto.getImages()).length + " -- " + postEditDto.getImages().size());

		guild = args().getVoGuild(EXTRA_GUILD);
		// The guild extra picks the request: if present, a POST under the guild's vanity name; if
		// absent, a PUT on the id from the other factory.
		httpRequest = guild != null ? AsyncAuthedRequests.postPost(guild.getVanityName(), params,
				new HttpPostEditCallback(postEditDto)) : AsyncAuthedRequests.postPut(getExtraPostId(), params,
				new HttpPostEditCallback(postEditDto));
		httpRequest.execute();
	}

	@Override
	protected void onCancel() {
		httpRequest.cancel();
	}

	@Override
	protected String text() {
		return App.str(R.string.dialog_saving_post);
	}

	private PostEditDto getExtraPostEditDto() {
		return (PostEditDto) getIntent().getSerializableExtra(EXTRA_POST_EDIT_DTO);
	}

	private Long getExtraPostId() {
		// Returns null when the extra is absent, as it is when the guild variant was used.
		return (Long) getIntent().getSerializableExtra(EXTRA_POST_ID);
	}

	private class HttpPostEditCallback extends HttpCallback.Rest {

		private PostEditDto postEditDto;

		private HttpPostEditCallback(PostEditDto postEditDto) {
			super(DialogProgressPostEdit.this);
			this.postEditDto = postEditDto;
		}

		@Override
		protected void onRestSuccess(RestResponse r) throws JSONException {
			Images images = Images.fromDto(postEditDto.getImages());
			CuResult cu = new CuResult(r.getObject());
			long postId = cu.getId();
			if (guild != null) {
				// The new post is assembled locally from the submitted fields, with the current
				// time, the current user as author and Vote.UP among its fixed values, and then
				// handed to the guild screen to be shown.
				DbPost post = new DbPost(postId, postEditDto.getTitle(), postEditDto.getText(), postEditDto.getUrl(),
						cu.getCanonicalName(), null, new Date().getTime(), 0, 0, "", false, PromotionType.NONE,
						Author.currentUser(), false, false, guild, images, Vote.UP, false, false, 0, Favorite.NO, null, 1, new Incrementer());
				startActivity(ScreenGuildView.intentForAutoViewPost(guild.getId(), DtoPost.fromData(post.toDbRow())));
			} else {
				DbPost post = new DbPost(postId, postEditDto.getTitle(), postEditDto.getText(), postEditDto.getUrl(),
						cu.getCanonicalName(), null, images);
				// The same post is written to all three cached post collections, so each list
				// reflects the edit.
				post.update(DataProvider.Post.URIS);
				post.update(DataProvider.PostByTopic.URIS);
				post.update(DataProvider.PostByUser.URIS);

				DbRow notificationData = new DbRow();
				notificationData.put("title", postEditDto.getTitle());
				// Only the title is copied into the highlight row for this post id.
				DbUtils.updateRow(DataProvider.Highlight.URIS.getSingleContentUri(cu.getId()), notificationData);
			}
			setResult(RESULT_OK);
		}

	}

	/**
	 * Reads the saved post's "id" and "cnm" fields; a missing key throws a JSONException out of
	 * onRestSuccess.
	 */
	public static class CuResult {

		private long id;
		private String canonicalName;

		public CuResult(JSONObject post) throws JSONException {
			id = post.getLong("id");
			canonicalName = post.getString("cnm");
		}

		public long getId() {
			return id;
		}

		public String getCanonicalName() {
			return canonicalName;
		}
	}

}
