/*
 * Models the current user's vote on a post as NONE, UP or DOWN. Each constant supplies the menu
 * labels and icon that fit that state, the HTTP request to send, and how a new press combines with
 * it. fromKey turns a stored string into a constant.
 */
package com.dorsalio.view.post.view;

import com.dorsalio.R;
import com.dorsalio.app.constant.AsyncAuthedRequests;
import com.dorsalio.util.io.http.HttpAsyncPost;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.Params;

import java.util.Locale;

public enum Vote
{
    NONE
    {
        public int getSubMenuTitleResIdForVoteUp()
        {
            return R.string.menu_subaction_vote_up;
        }

        public int getSubMenuTitleResIdForVoteDown()
        {
            return R.string.menu_subaction_vote_down;
        }

        public int getMenuIconResId()
        {
            return R.drawable.ic_action_vote;
        }

        public Vote combineWithOldVote( Vote nullForButtonUpAndDownForCancel )
        {
            // NONE supports neither combining nor a parameter value, so callers must use these two
            // methods only on UP and DOWN.
            throw new UnsupportedOperationException();
        }

        public String getParamValue()
        {
            throw new UnsupportedOperationException();
        }

        public HttpAsyncPost getAction( Long postId, Params params, HttpCallback callback )
        {
            // With no vote yet, the action posts one; UP and DOWN both use voteDelete instead.
            return AsyncAuthedRequests.votePost( postId, params, callback );
        }
    },
    UP
    {
        public int getSubMenuTitleResIdForVoteUp()
        {
            // An existing up vote turns the up entry into a cancel entry.
            return R.string.menu_subaction_vote_up_cancel;
        }

        public int getSubMenuTitleResIdForVoteDown()
        {
            return R.string.menu_subaction_vote_down;
        }

        public int getMenuIconResId()
        {
            return R.drawable.ic_action_vote_already_up;
        }

        public Vote combineWithOldVote( Vote nullForButtonUpAndDownForCancel )
        {
            // Pressing up again on UP cancels: UP.combineWithOldVote(UP) gives NONE, while DOWN,
            // NONE or null give UP.
            return nullForButtonUpAndDownForCancel == Vote.UP ? NONE : UP;
        }

        public String getParamValue()
        {
            return "up";
        }

        public HttpAsyncPost getAction( Long postId, Params params, HttpCallback callback )
        {
            return AsyncAuthedRequests.voteDelete( postId, params, callback );
        }
    },
    DOWN
    {
        public int getSubMenuTitleResIdForVoteUp()
        {
            return R.string.menu_subaction_vote_up;
        }

        public int getSubMenuTitleResIdForVoteDown()
        {
            return R.string.menu_subaction_vote_down_cancel;
        }

        public int getMenuIconResId()
        {
            return R.drawable.ic_action_vote_already_down;
        }

        public Vote combineWithOldVote( Vote nullForButtonUpAndDownForCancel )
        {
            return nullForButtonUpAndDownForCancel == Vote.DOWN ? NONE : DOWN;
        }

        public String getParamValue()
        {
            return "down";
        }

        public HttpAsyncPost getAction( Long postId, Params params, HttpCallback callback )
        {
            return AsyncAuthedRequests.voteDelete( postId, params, callback );
        }
    };

    public static Vote fromKey( String nullOrValue )
    {
        // null maps to NONE, and "up" becomes "UP" and matches; any other text makes valueOf throw
        // IllegalArgumentException. Locale.ENGLISH keeps the upper-casing independent of device
        // language rules, such as Turkish handling of i.
        return nullOrValue == null ? Vote.NONE : Vote.valueOf( nullOrValue.toUpperCase( Locale.ENGLISH ) );
    }

    public abstract Vote combineWithOldVote( Vote nullForButtonUpAndDownForCancel );

    public abstract String getParamValue();

    public abstract HttpAsyncPost getAction( Long postId, Params params, HttpCallback callback );

    public abstract int getSubMenuTitleResIdForVoteUp();

    public abstract int getSubMenuTitleResIdForVoteDown();

    public abstract int getMenuIconResId();
}
