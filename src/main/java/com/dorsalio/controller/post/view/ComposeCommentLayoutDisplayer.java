/*
 * Shows and hides the comment compose panel for one post and records its open state in a draft row
 * under the view context's draft collection URI. A row for the post means the panel is open:
 * showing inserts the row, hiding deletes it, and saveCommentDraftText writes the typed text into
 * it. This lets hideOrShowInitially reopen the panel with the same text, edited comment id and
 * replied comment id after the view is rebuilt. Clicks reach authorizedOnClick through the sign-in
 * checking base class. Submitting starts an add or an edit, depending on whether a comment id is
 * set, then closes the panel.
 */
package com.dorsalio.controller.post.view;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.controller.post.PostViewContext;
import com.dorsalio.controller.post.view.comment.CommentAddController;
import com.dorsalio.controller.post.view.comment.CommentEditController;
import com.dorsalio.controller.signin.LarvaeCheckOnClickListener;
import com.dorsalio.domain.post.PendingCommentIdGenerator;
import com.dorsalio.util.ContentValuesBuilder;
import com.dorsalio.util.io.DbUtils;
import com.dorsalio.view.common.ToastUtils;
import com.dorsalio.view.common.dialog.DialogFragmentConfirm;
import com.dorsalio.view.signin.SigninOptionContext;

public class ComposeCommentLayoutDisplayer
        extends LarvaeCheckOnClickListener {

    private FragmentActivity activity;
    private PostViewContext postViewContext;
    private View layout;
    private RecyclerView listView;
    private Long commentId;
    private Long postId;
    private Long repliedCommentId;

    /**
     * commentId is null when composing a new comment and set when editing one. repliedCommentId is
     * the comment being answered, if any.
     */
    public ComposeCommentLayoutDisplayer(FragmentActivity activity, PostViewContext postViewContext, View layout, RecyclerView listView, Long commentId, Long postId, Long repliedCommentId) {
        this.activity = activity;
        this.postViewContext = postViewContext;
        this.layout = layout;
        this.listView = listView;
        this.commentId = commentId;
        this.postId = postId;
        this.repliedCommentId = repliedCommentId;
    }

    @Override
    protected void authorizedOnClick(View v) {
        // Opens the panel with empty text.
        showIfNotAlready("");
    }

    @Override
    protected FragmentActivity getActivity() {
        return activity;
    }

    @Override
    protected SigninOptionContext getSigninOptionContext() {
        return SigninOptionContext.COMMENT_ADD;
    }

    /**
     * If a draft row already exists, a toast is shown and the existing draft is kept. The cursor
     * is closed before branching because only whether it has a row matters here.
     */
    public void showIfNotAlready(String initialCommentText) {
        Cursor cursor = getCommentDraftData();
        boolean alreadyDisplaying = isDisplaying(cursor);
        cursor.close();
        if (alreadyDisplaying) {
            ToastUtils.showToastInCenter(R.string.toast_invalid_multiple_comment_attempt);
        } else {
            markDisplaying();
            showAndInitSubmitButton(initialCommentText);
        }
    }

    /**
     * Restores the panel from the draft row, reading the columns in the projection order of
     * getCommentDraftData: column 0 is the edited comment id, 1 the saved text and 2 the replied
     * comment id. Without a row, the panel is hidden and its field cleared.
     */
    void hideOrShowInitially() {
        Cursor cursor = getCommentDraftData();
        boolean alreadyDisplaying = isDisplaying(cursor);
        if (alreadyDisplaying) {
            // isDisplaying has already moved the cursor to the first row, so these reads refer to
            // that row.
            showAndInitSubmitButton(cursor.getString(1));
            this.commentId = DbUtils.getNullableLong(cursor, 0);
            this.repliedCommentId = DbUtils.getNullableLong(cursor, 2);
        } else {
            hide();
        }
        cursor.close();
    }

    /**
     * Returns a listener that closes the panel, asking for confirmation first when any text has
     * been typed.
     */
    View.OnClickListener buildHider() {
        return new ComposeCommentLayoutHider();
    }

    private Cursor getCommentDraftData() {
        // Requests only the three columns that hideOrShowInitially reads, in the order that method
        // relies on.
        return App.context().getContentResolver().query(
                postViewContext.getPostCommentDraftCollectionUri(),
                new String[]{"_id", "text", "replied_comment_id"},
                "post_id=" + postId,
                null,
                null);
    }

    private boolean isDisplaying(Cursor commentDraftDataCursor) {
        return commentDraftDataCursor.moveToFirst();
    }

    /**
     * The inserted row has no text column; text arrives later through saveCommentDraftText. Null
     * ids are stored as null.
     */
    private void markDisplaying() {
        Uri uri = postViewContext.getPostCommentDraftCollectionUri();
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", commentId);
        contentValues.put("post_id", postId);
        contentValues.put("replied_comment_id", repliedCommentId);
        App.context().getContentResolver().bulkInsert(uri, new ContentValues[]{contentValues});
    }

    /**
     * Deletes every draft row of this post, which ends the displaying state.
     */
    private void markNotDisplaying() {
        App.context().getContentResolver().delete(
                postViewContext.getPostCommentDraftCollectionUri(),
                "post_id=" + postId,
                null);
    }

    private void showAndInitSubmitButton(String commentText) {
        EditText commentTextField = findCommentTextField(layout);
        commentTextField.setText(commentText);
        commentTextField.requestFocus();
        layout.findViewById(R.id.layout_comment_compose).setVisibility(View.VISIBLE);
        // A new submit listener is set on each show. It reads commentId and repliedCommentId when
        // clicked, so values restored by hideOrShowInitially are used.
        layout.findViewById(R.id.button_submit_comment).setOnClickListener(new ComposeCommentLayoutDisplayer.AsyncSubmitComment());
    }

    private void hide() {
        layout.findViewById(R.id.layout_comment_compose).setVisibility(View.GONE);
        findCommentTextField(layout).setText("");
    }

    /**
     * Static, so text can be saved without a displayer instance. It only updates an existing draft
     * row, so nothing is stored for a post whose panel is not open.
     */
    public static void saveCommentDraftText(PostViewContext postViewContext, Long postId, View layout) {
        String commentText = findCommentTextField(layout).getText().toString();
        App.context().getContentResolver().update(
                postViewContext.getPostCommentDraftCollectionUri(),
                ContentValuesBuilder.singleValue("text", commentText),
                "post_id=" + postId,
                null);
    }

    private static EditText findCommentTextField(View layout) {
        return (EditText) layout.findViewById(R.id.field_comment_text);
    }

    private final class AsyncSubmitComment
            implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Whitespace-only text counts as empty and is refused with a toast, and the panel
            // stays open.
            String commentText = findCommentTextField(v.getRootView()).getText().toString();
            if (commentText.trim().isEmpty()) {
                ToastUtils.showToastInCenter(v.getContext(), R.string.toast_invalid_empty_comment);
            } else {
                // A null commentId means a new comment, which gets an id from
                // PendingCommentIdGenerator. Otherwise the existing comment is edited.
                if (commentId == null) {
                    new CommentAddController(
                            activity, postViewContext, listView, PendingCommentIdGenerator.next(),
                            findCommentTextField(v.getRootView()).getText().toString(),
                            postId, repliedCommentId)
                            .asyncExecute();
                } else {
                    new CommentEditController(
                            activity, postViewContext, commentId,
                            findCommentTextField(v.getRootView()).getText().toString(),
                            postId)
                            .asyncExecute();
                }
                // The panel is closed and its draft row deleted right after the request starts,
                // without waiting for the request's result.
                new ComposeCommentLayoutHider().run();
            }
        }
    }

    private final class ComposeCommentLayoutHider
            implements View.OnClickListener, Runnable {

        @Override
        public void onClick(View v) {
            // Checks the untrimmed length, so even whitespace-only text brings up the confirmation
            // dialog.
            if (((EditText) layout.findViewById(R.id.field_comment_text)).getText().length() == 0) {
                run();
            } else {
                // The dialog receives this object as its Runnable, so confirming runs run and
                // discards the draft.
                DialogFragmentConfirm.create(this, App.str(R.string.dialog_confirm_comment_cancellation))
                        .show(activity.getSupportFragmentManager(), DialogFragmentConfirm.TAG);
            }
        }

        @Override
        public void run() {
            markNotDisplaying();
            hide();
        }
    }

}
