/*
 * Edits a comment's text optimistically: the new text and a pending status are written to the
 * local row, then a PUT carrying the same text is sent, and its callback confirms the row.
 */
package com.dorsalio.controller.post.view.comment;

import android.content.ContentValues;
import android.support.v4.app.FragmentActivity;

import com.dorsalio.app.App;
import com.dorsalio.app.constant.AsyncAuthedRequests;
import com.dorsalio.controller.post.PostViewContext;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.util.io.http.Params;

public class CommentEditController extends CommentActionController {
    private FragmentActivity activity;
    private PostViewContext postViewContext;
    private Long commentId;
    private String text;
    private Long postId;

    public CommentEditController(FragmentActivity activity, PostViewContext postViewContext, Long commentId, String text, Long postId) {
        super(postViewContext);
        this.activity = activity;
        this.postViewContext = postViewContext;
        this.commentId = commentId;
        this.text = text;
        this.postId = postId;
    }

    @Override
    protected void optimisticallyUpdateLocalData() {
        // Text and status are written together so the edited text is never stored without the
        // pending marker.
        ContentValues values = new ContentValues();
        values.put("text", text);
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
        // Only the text goes in the form parameters; the comment and post ids are passed to the
        // request builder.
        Params params = Params.create();
        params.put("comment[text]", text);
        AsyncAuthedRequests.commentPut(postId, commentId, params, new CommentEditHttpCallback(activity, postViewContext, commentId, postId)).execute();
    }

    @Override
    protected Long getCommentId() {
        return commentId;
    }

}
