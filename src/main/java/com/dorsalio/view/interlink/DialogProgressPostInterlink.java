/*
 * Fetches a post by id without authentication, asking the server to expand "cmn" and "tip". On
 * success it saves the response's comments, turns the JSON into a DtoPost, and opens the post
 * view. An internal link starts that view directly; an external link wraps it in ScreenPostList's
 * subscreen intent.
 */
package com.dorsalio.view.interlink;

import android.content.Intent;

import com.dorsalio.app.constant.AsyncUnauthedRequests;
import com.dorsalio.controller.post.PostViewContext;
import com.dorsalio.controller.post.view.CommentsSaver;
import com.dorsalio.post.DbPost;
import com.dorsalio.post.DtoPost;
import com.dorsalio.util.Incrementer;
import com.dorsalio.util.io.http.HttpAsyncGet;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.Params;
import com.dorsalio.util.io.http.RestResponse;
import com.dorsalio.util.system.CvLog;
import com.dorsalio.view.post.list.ScreenPostList;
import com.dorsalio.view.post.view.ScreenPostView;

import org.json.JSONException;

public class DialogProgressPostInterlink extends AbstractInterlinkDialogProgress<Long> {

    private static final String EXTRA_POST_ID = "postId";
    /**
     * Holds the request built in retrieve before it is executed.
     */
    private HttpAsyncGet httpRequest;

    @Override
    protected HttpAsyncGet retrieve(final Long postId, final boolean internal) {
        // expand[] is sent with two values, "cmn" and "tip".
        Params params = Params.create()
                .put("expand[]", new String[]{"cmn", "tip"});
        httpRequest = AsyncUnauthedRequests.postGet(postId, params, new HttpCallback.Rest(this) {
            @Override
            protected void onRestSuccess(RestResponse r)
                    throws JSONException {
                // SAVE THE BULK COMMENTS
                new CommentsSaver(PostViewContext.POST, postId, "obj").execute(r);

                // SHOW THE RETRIEVED POST
                CvLog.d(getClass(), "Launching post view screen ...");
                // The JSON goes through DbPost and its db row form to become the DtoPost that the
                // post view intent needs.
                DtoPost post = DtoPost.fromData(DbPost.fromJson(r.getJObject(), new Incrementer(), -1, null)
                        .toDbRow());
                Intent i = ScreenPostView.intent(PostViewContext.POST, post, false);
                // internal is the flag from the launching matcher; external opens go through the
                // post list, which then launches the post view as a subscreen.
                if (internal) {
                    DialogProgressPostInterlink.this.startActivity(i);
                } else {
                    getContext().startActivity(ScreenPostList.intentToLaunchSubscreen(i));
                }
            }
        });
        return httpRequest.execute();
    }
}
