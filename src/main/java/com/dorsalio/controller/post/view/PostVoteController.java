/*
 * Builds a post's vote submenu and sends votes to the server. preparePopupMenu adds an up, a down
 * and an info item, enabling them from the current vote and whether the signed-in user wrote the
 * post. Clicks pass through LarvaeCheckOnMenuItemClickListener, which calls
 * authorizedOnMenuItemClick. An up vote is sent at once. Down opens the tip screen for a result,
 * and the public executeVoteDown takes the chosen tips. Each send cancels the request still in
 * flight, and on success VoteCallback merges the vote into currentVote and writes it to the post's
 * content URI.
 */
package com.dorsalio.controller.post.view;

import android.content.ContentValues;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichFragment;
import com.dorsalio.app.constant.AsyncAuthedRequests;
import com.dorsalio.common.model.VanityName;
import com.dorsalio.controller.post.PostViewContext;
import com.dorsalio.controller.signin.LarvaeCheckOnMenuItemClickListener;
import com.dorsalio.domain.user.Credential;
import com.dorsalio.post.DtoPost;
import com.dorsalio.util.io.ResourceCloser;
import com.dorsalio.util.io.http.HttpAsyncPost;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.HttpUtils;
import com.dorsalio.util.io.http.Params;
import com.dorsalio.util.io.http.RestResponse;
import com.dorsalio.util.system.CvLog;
import com.dorsalio.view.post.tip.IdNameDto;
import com.dorsalio.view.post.tip.ScreenPostTip;
import com.dorsalio.view.post.view.FragmentPostView;
import com.dorsalio.view.post.view.ScreenVoteInfo;
import com.dorsalio.view.post.view.Vote;
import com.dorsalio.view.signin.SigninOptionContext;

import java.util.List;

import org.json.JSONException;

/**
 * Handles voting post option
 */
public class PostVoteController
{
	/**
	 * Holds the pending vote request so that a newer vote cancels it first.
	 */
	private HttpAsyncPost asyncVotePost;
	private FragmentPostView fragment;
	private PostViewContext postViewContext;
	private Long postId;

	private Vote currentVote;
	private Long authorId;

	public PostVoteController(FragmentPostView fragment, PostViewContext postViewContext, DtoPost post, FragmentPostView.MenuData menuData)
	{
		this.fragment = fragment;
		this.postViewContext = postViewContext;
		this.postId = post.getId();

		this.currentVote = menuData.getVote();
		this.authorId = menuData.getAuthorUserId();
	}

	public void preparePopupMenu(PopupMenu subMenu)
	{
		// Voting up is enabled unless the current vote is DOWN or the signed-in user is the post's
		// author.
		addSubMenu(subMenu,
				currentVote.getSubMenuTitleResIdForVoteUp(),
				R.drawable.ic_subaction_vote_up,
				currentVote != Vote.DOWN && !authorId.equals(Credential.getInstance().getId()));

		// Voting down is enabled only while there is neither an up vote nor a down vote.
		addSubMenu(subMenu,
				currentVote.getSubMenuTitleResIdForVoteDown(),
				R.drawable.ic_subaction_vote_down,
				currentVote != Vote.UP && currentVote != Vote.DOWN);

		addSubMenu(subMenu,
				R.string.menu_subaction_vote_info,
				R.drawable.ic_subaction_vote_info,
				true);

	}

	private void addSubMenu(PopupMenu subMenu, int titleResId, int iconResId, boolean enabled)
	{
		MenuItem menuItem = subMenu.getMenu().add(titleResId);
		menuItem.setIcon(iconResId);

		CvLog.i(getClass(), "******************** VOTE enabled: " + enabled);

		menuItem.setEnabled(enabled);
		if(!enabled)
		{
			// A disabled item's whole title, from 0 to its length, is recolored subtle gray.
			SpannableString s = new SpannableString(menuItem.getTitle());
			s.setSpan(new ForegroundColorSpan(App.color(R.color.subtle_gray)), 0, s.length(), 0);
			menuItem.setTitle(s);
		}

		// The click listener keys on the title resource id, so the id chosen above decides which
		// action runs.
		menuItem.setOnMenuItemClickListener(new VoteMenuItemClick(titleResId));
	}

	private void executeVoteUp()
	{
		ResourceCloser.cancel(asyncVotePost);

		final Vote requestedVote = Vote.UP;

		Params params = Params.create().put("vote[orientation]", requestedVote.getParamValue());
		// Up votes use the request that currentVote's getAction supplies, while down votes below
		// always go through votePost.
		asyncVotePost = currentVote.getAction(postId, params, new VoteCallback(requestedVote, fragment)).execute();
	}

	public void executeVoteDown(List<IdNameDto> tips)
	{
		ResourceCloser.cancel(asyncVotePost);

		final Vote requestedVote = Vote.DOWN;

		// Each selected tip's id is sent under the array parameter vote[tip_ids][] next to the
		// orientation.
		Params params = Params.create().put("vote[orientation]", requestedVote.getParamValue()).put("vote[tip_ids][]", IdNameDto.toIdStrings(tips));
		asyncVotePost = AsyncAuthedRequests.votePost(postId, params, new VoteCallback(requestedVote, fragment)).execute();
	}

	/*****************************************************************************/
	/***********************************   inner   ******************************/
	/***************************************************************************/

	private class VoteCallback extends HttpCallback.Rest
	{
		private Vote requestedVote;

		VoteCallback(Vote requestedVote, RichFragment fragment)
		{
			super(fragment.getContext(), fragment.getRichActivity().getGenericProgressIndicator());
			this.requestedVote = requestedVote;
		}

		@Override
		protected void onRestSuccess(RestResponse response) throws JSONException
		{
			// The inner class writes the outer currentVote, so the next menu built by this
			// controller reflects the merged result.
			Vote resultVote = requestedVote.combineWithOldVote(currentVote);
			currentVote = resultVote;

			// store the new vote locally so the post shows it when reopened
			ContentValues contentValues = new ContentValues();
			contentValues.put("vote", resultVote.name());

			Uri uri = postViewContext.getPostViewSingleUri(postId);
			// Updates the single-post row with no selection arguments, setting only its vote
			// column to the enum name.
			App.context().getContentResolver().update(uri, contentValues, null, null);

			HttpUtils.toast(fragment, response);
		}
	}

	private class VoteMenuItemClick extends LarvaeCheckOnMenuItemClickListener
	{
		private int titleResId;

		VoteMenuItemClick(int titleResId)
		{
			this.titleResId = titleResId;
		}

		@Override
		protected boolean authorizedOnMenuItemClick(MenuItem item)
		{
			switch(titleResId)
			{
				case R.string.menu_subaction_vote_down:
					// Voting down does not send a request here; it opens the tip screen and waits
					// for REQUEST_POST_TIP.
					fragment.startActivityForResult(ScreenPostTip.intent(VanityName.fromString("TentangCrowdVoice")), FragmentPostView.REQUEST_POST_TIP);
					break;
				case R.string.menu_subaction_vote_info:
					fragment.startActivity(ScreenVoteInfo.intent());
					break;
				// Any title id other than the down and info strings, including the one the up item
				// uses, sends an up vote.
				default: // up
					executeVoteUp();
					break;
			}
			return true;
		}

		@Override
		protected FragmentActivity getActivity()
		{
			return fragment.getRichActivity();
		}

		@Override
		protected SigninOptionContext getSigninOptionContext()
		{
			return SigninOptionContext.POST_VOTE;
		}
	}
}
