/*
 * Holds the shared success path for the add, edit and delete requests: it runs the subclass's JSON
 * hook, clears the comment's pending status, then adjusts the post's stored comment count by the
 * subclass's delta. Subclasses supply the ids, the post view context and the delta.
 */
package com.dorsalio.controller.post.view.comment;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;

import com.dorsalio.app.App;
import com.dorsalio.controller.post.PostViewContext;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.util.ContentValuesBuilder;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.RestResponse;
import com.dorsalio.view.common.ProgressIndicator;

import org.json.JSONException;

abstract class CommentActionHttpCallback extends HttpCallback.Rest {

    CommentActionHttpCallback(FragmentActivity activity) {
        super(activity, ProgressIndicator.NULL);
    }

    protected abstract FragmentActivity getActivity();

    protected abstract PostViewContext getPostViewContext();

    protected abstract Long getCommentId();

    protected abstract Long getPostId();


    @Override
    protected void onRestSuccess(RestResponse r) throws JSONException {
        // Runs before confirmation because the add callback swaps its comment id here, so
        // getCommentId() below returns the server-assigned id that the row now carries.
        processJsonBeforeStandardSuccessLogic(r);
        CommentActionController.markCommentAsConfirmed(getPostViewContext(), getCommentId());

        int countDelta = getCommentCountIncrementDelta();
        if (countDelta != 0) {
            // Reads the current count from the post view row; with no row the delta alone is
            // written. Example: a count of 5 and a delta of -1 give 4.
            Cursor cursor = App.context().getContentResolver().query(getPostViewContext().getPostViewSingleUri(getPostId()), new String[]{"comment_count"}, null, null, null);
            int count;
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0) + countDelta;
            } else {
                count = countDelta;
            }
            cursor.close();
            ContentValues values = ContentValuesBuilder.singleValue("comment_count", Integer.valueOf(count));
            // The same value goes to the post row and its by-topic and by-user copies, so all
            // three tables show the new count.
            App.context().getContentResolver().update(DataProvider.Post.URIS.getSingleContentUri(getPostId().longValue()), values, null, null);
            App.context().getContentResolver().update(DataProvider.PostByTopic.URIS.getSingleContentUri(getPostId().longValue()), values, null, null);
            App.context().getContentResolver().update(DataProvider.PostByUser.URIS.getSingleContentUri(getPostId().longValue()), values, null, null);
        }
    }

    protected abstract int getCommentCountIncrementDelta();

    protected abstract void processJsonBeforeStandardSuccessLogic(RestResponse r) throws JSONException;

}
