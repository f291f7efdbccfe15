/*
 * Handles a successful comment edit: the response body is not read and the comment count is left
 * alone, so the base class only clears the pending status.
 */
package com.dorsalio.controller.post.view.comment;

import android.support.v4.app.FragmentActivity;

import com.dorsalio.controller.post.PostViewContext;
import com.dorsalio.util.io.http.RestResponse;

import org.json.JSONException;

class CommentEditHttpCallback extends CommentActionHttpCallback {
    private FragmentActivity activity;
    private PostViewContext postViewContext;
    private Long commentId;
    private Long postId;

    CommentEditHttpCallback(FragmentActivity activity, PostViewContext postViewContext, Long commentId, Long postId) {
        super(activity);
        this.activity = activity;
        this.postViewContext = postViewContext;
        this.commentId = commentId;
        this.postId = postId;
    }

    @Override
    protected FragmentActivity getActivity() {
        return activity;
    }

    @Override
    protected PostViewContext getPostViewContext() {
        return postViewContext;
    }

    @Override
    protected Long getCommentId() {
        return commentId;
    }

    @Override
    protected Long getPostId() {
        return postId;
    }

    @Override
    protected void processJsonBeforeStandardSuccessLogic(RestResponse r) throws JSONException {
    }

    @Override
    protected int getCommentCountIncrementDelta() {
        // Zero makes the base class skip its count query and the three post-table updates
        // entirely.
        return 0;
    }

}
