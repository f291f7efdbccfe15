/*
 * Handles a successful comment delete: it needs nothing from the response body and lowers the
 * post's stored comment count by one through the base class.
 */
package com.dorsalio.controller.post.view.comment;

import android.support.v4.app.FragmentActivity;

import com.dorsalio.controller.post.PostViewContext;
import com.dorsalio.util.io.http.RestResponse;

import org.json.JSONException;

class CommentDeleteHttpCallback extends CommentActionHttpCallback {
    private FragmentActivity activity;
    private PostViewContext postViewContext;
    private Long commentId;
    private Long postId;

    CommentDeleteHttpCallback(FragmentActivity activity, PostViewContext postViewContext, Long commentId, Long postId) {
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

    /**
     * The delete response carries nothing this code reads, so the hook does no work.
     */
    @Override
    protected void processJsonBeforeStandardSuccessLogic(RestResponse r) throws JSONException {
    }

    @Override
    protected int getCommentCountIncrementDelta() {
        // Example: a post showing 5 comments is set to 4 after a successful delete.
        return -1;
    }

}
