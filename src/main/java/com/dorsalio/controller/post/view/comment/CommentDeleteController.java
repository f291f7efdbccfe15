/*
 * Deletes a comment optimistically: the row is flagged deleted and pending locally, then a delete
 * request is sent whose callback clears the status and lowers the post's comment count.
 */
package com.dorsalio.controller.post.view.comment;

import android.content.ContentValues;
import android.support.v4.app.FragmentActivity;

import com.dorsalio.app.App;
import com.dorsalio.app.constant.AsyncAuthedRequests;
import com.dorsalio.controller.post.PostViewContext;
import com.dorsalio.domain.contentprovider.DataProvider;

public class CommentDeleteController extends CommentActionController {
    private FragmentActivity activity;
    private PostViewContext postViewContext;
    private Long commentId;
    private Long postId;

    public CommentDeleteController(FragmentActivity activity, PostViewContext postViewContext, Long commentId, Long postId) {
        super(postViewContext);
        this.activity = activity;
        this.postViewContext = postViewContext;
        this.commentId = commentId;
        this.postId = postId;
    }

    @Override
    protected void optimisticallyUpdateLocalData() {
        // Both columns go in one update so the row is never flagged deleted without also being
        // marked pending; the row is kept, not removed, because confirmation and retry update it
        // by id.
        ContentValues values = new ContentValues();
        values.put("deleted", 1);
        values.put("action_status", Integer.valueOf(DataProvider.PostComment.ACTION_STATUS_PENDING));
        App.context().getContentResolver().update(
                postViewContext.getPostCommentSingleUri(commentId),
                values,
                null,
                null
        );
    }

    @Override
    protected void asyncSendDataToServer() {
        // The callback gets the same comment and post ids so it can confirm this row and adjust
        // this post's count.
        AsyncAuthedRequests.commentDelete(postId, commentId, new CommentDeleteHttpCallback(activity, postViewContext, commentId, postId)
        ).execute();
    }

    @Override
    protected Long getCommentId() {
        return commentId;
    }

}
