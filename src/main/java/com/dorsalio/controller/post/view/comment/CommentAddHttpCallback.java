/*
 * Handles a successful comment add: it renames the locally inserted pending row to the id the
 * server returned and has the base class raise the post's comment count by one.
 */
package com.dorsalio.controller.post.view.comment;

import android.support.v4.app.FragmentActivity;

import com.dorsalio.app.App;
import com.dorsalio.controller.post.PostViewContext;
import com.dorsalio.util.ContentValuesBuilder;
import com.dorsalio.util.io.http.RestResponse;

import org.json.JSONException;

public class CommentAddHttpCallback extends CommentActionHttpCallback {
    private FragmentActivity activity;
    private PostViewContext postViewContext;
    private Long commentId;
    private Long postId;

    CommentAddHttpCallback(FragmentActivity activity, PostViewContext postViewContext, Long commentId, Long postId) {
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
        // The field is updated before the base class confirms the row, so confirmation addresses
        // the row under its new id; the rename itself still targets the old pending id.
        Long serverAssignedId = r.getObject().getLong("id");
        Long previousId = commentId;
        commentId = serverAssignedId;
        App.context().getContentResolver().update(postViewContext.getPostCommentSingleUri(previousId), ContentValuesBuilder.singleValue("_id", serverAssignedId), null, null);
    }

    @Override
    protected int getCommentCountIncrementDelta() {
        // Example: a post showing 5 comments is set to 6 after a successful add.
        return 1;
    }

}
