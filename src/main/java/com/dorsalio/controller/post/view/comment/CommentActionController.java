/*
 * Runs a comment action in two phases: the subclass's local optimistic write on an AsyncTask
 * background thread, then the server request, started from onPostExecute on the main thread. The
 * static helpers set or clear the action_status column of one comment row, and the package's HTTP
 * callbacks use the confirming one on success. A retry skips the local write.
 */
package com.dorsalio.controller.post.view.comment;

import android.os.AsyncTask;

import com.dorsalio.app.App;
import com.dorsalio.controller.post.PostViewContext;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.util.ContentValuesBuilder;

abstract class CommentActionController {
    private PostViewContext postViewContext;

    public CommentActionController(PostViewContext postViewContext) {
        this.postViewContext = postViewContext;
    }

    /**
     * The local write always completes before the send starts, so the request goes out only after
     * the row exists locally.
     */
    public final void asyncExecute() {
        new AsyncTask<Void, Void, Void> () {
            @Override
            protected Void doInBackground(Void... params) {
                optimisticallyUpdateLocalData();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                asyncSendDataToServer();
            }
        }.execute();
    }

    /**
     * Assumes the row exists from an earlier asyncExecute; the status update runs synchronously on
     * the calling thread before the send.
     */
    public final void asyncRetry() {
        markCommentAsRetryPending(postViewContext, getCommentId());
        asyncSendDataToServer();
    }


    static void markCommentAsRetryPending(PostViewContext postViewContext, Long commentId) {
        App.context().getContentResolver().update(
                postViewContext.getPostCommentSingleUri(commentId),
                ContentValuesBuilder.singleValue(
                        "action_status",
                        Integer.valueOf(DataProvider.PostComment.ACTION_STATUS_RETRY_PENDING)),
                null, null);
    }

    /**
     * Clearing action_status to null, rather than setting a code, is what marks the row as
     * settled.
     */
    static void markCommentAsConfirmed(PostViewContext postViewContext, Long commentId) {
        App.context().getContentResolver().update(
                postViewContext.getPostCommentSingleUri(commentId),
                ContentValuesBuilder.singleNullValue("action_status"),
                null, null);
    }

    static void markCommentAsFailed(PostViewContext postViewContext, Long commentId) {
        App.context().getContentResolver().update(
                postViewContext.getPostCommentSingleUri(commentId),
                ContentValuesBuilder.singleValue("action_status", Integer.valueOf(DataProvider.PostComment.ACTION_STATUS_FAILED)),
                null, null);
    }


    protected abstract void optimisticallyUpdateLocalData();

    protected abstract void asyncSendDataToServer();

    protected abstract Long getCommentId();

}
