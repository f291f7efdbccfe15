/*
 * Creates a new comment row in the post's local comment store from a given id, text and post id. A
 * CommentAddController.FirstLevel built for the post supplies the row's placement values: level
 * value, first-level and replied ids, displayed flag, lower-level count and flags, and order.
 * After the insert, the same FirstLevel marks related rows as displayed.
 */
package com.dorsalio.controller.post.view.comment;

import com.dorsalio.comment.DbComment;
import com.dorsalio.controller.post.PostViewContext;

public class CommentLocalAppendController
{
    private PostViewContext postViewContext;

    private Long commentId;

    private String text;

    private Long postId;

    public CommentLocalAppendController(
            PostViewContext postViewContext,
            Long commentId,
            String text,
            Long postId)
    {
        this.postViewContext = postViewContext;
        this.commentId = commentId;
        this.text = text;
        this.postId = postId;
    }

    public void execute()
    {
        final CommentAddController.FirstLevel firstLevel =
                new CommentAddController.FirstLevel(postViewContext, postId);

        final Integer order = firstLevel.getOrder();
        // The local creation time is the current wall-clock time in milliseconds.
        final long timestamp = System.currentTimeMillis();
        final DbComment comment =
                new DbComment(
                        commentId,
                        text,
                        false,
                        timestamp,
                        firstLevel.getValue(),
                        firstLevel.getFirstLevelCommentId(),
                        firstLevel.getRepliedCommentId(),
                        firstLevel.getDisplayed(),
                        false,
                        true,
                        postId,
                        firstLevel.getLowerLevelCount(),
                        firstLevel.getLowerLevelUnviewed(),
                        null,
                        order);

        // The insert comes before makeCousinsDisplayed, so the new row is already stored when the
        // other rows' displayed flags change.
        comment.insert(postViewContext.getPostCommentDataUris());
        firstLevel.makeCousinsDisplayed();
    }
}
