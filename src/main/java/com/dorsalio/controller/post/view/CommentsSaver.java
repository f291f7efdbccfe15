/*
 * Stores the comments of one post from a REST response. It saves the response's tips against the
 * post, flattens each top-level comment with its replies into database records and saves them in
 * bulk. It then updates the post's comment count and its old_comments_hidden flag. The optional
 * root key selects a nested object of the result; without it the whole result is read. After
 * saving, the post id is handed to the view context's after-download step.
 */
package com.dorsalio.controller.post.view;

import com.dorsalio.app.App;
import com.dorsalio.comment.DbComment;
import com.dorsalio.controller.post.PostViewContext;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.domain.post.CommentGetUtils;
import com.dorsalio.tip.Tip;
import com.dorsalio.util.ContentValuesBuilder;
import com.dorsalio.util.io.DbRow;
import com.dorsalio.util.io.DbUtils;
import com.dorsalio.util.io.JArray;
import com.dorsalio.util.io.JObject;
import com.dorsalio.util.io.http.RestResponse;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

public class CommentsSaver {

    private PostViewContext postViewContext;
    private long postId;
    private String rootkey;

    public CommentsSaver(PostViewContext postViewContext, long postId, String rootKey) {
        this.postViewContext = postViewContext;
        this.postId = postId;
        this.rootkey = rootKey;
    }

    /**
     * Returns the whole JSON result when rootkey is null, otherwise the child object under that
     * key.
     */
    private JObject getRootObject(RestResponse response) throws JSONException {
        JObject result = response.getJResult();
        if (rootkey != null) {
            result = result.getObject(rootkey);
        }
        return result;
    }

    public void execute(RestResponse response) throws JSONException {
        JObject rootObject = getRootObject(response);
        Tip.save(rootObject.getArray("tip"), postViewContext.getDataUris().getSingleContentUri(postId));
        JArray commentArray = rootObject.getArray("cmn");
        List<DbComment> records = new LinkedList<DbComment>();
        // Each top-level comment gets its own Order, starting from FirstLevelOrder and advancing
        // with nextSibling, so the extracted records follow the order of the cmn array.
        CommentGetUtils.Order order = new CommentGetUtils.FirstLevelOrder();
        for (JObject comment : commentArray) {
            records.addAll(CommentGetUtils.extract(Long.valueOf(postId), comment, order));
            order = order.nextSibling();
        }
        DbComment.bulkSave(postViewContext, records);
        // cmc is the total comment count from the response. It is compared against the number of
        // downloaded comments that are not deleted.
        updateCommentCountInPost(rootObject.getInt("cmc"), countDownloadedUndeletedComments(records));
        postViewContext.executeAfterCommentDownloadLogic(postId);
    }

    private void updateCommentCountInPost(int commentCount, int undeletedDownloadedCommentCount) {
        App.context().getContentResolver().update(
                DataProvider.Post.URIS.getSingleContentUri(postId),
                ContentValuesBuilder.singleValue("comment_count", Integer.valueOf(commentCount)), null, null);
        // Flags that some comments were not downloaded. With cmc 12 and 10 undeleted comments
        // downloaded, 12 > 10 sets old_comments_hidden to true; with 10 and 10 it is false.
        DbRow row = new DbRow()
                .put("comment_count", Integer.valueOf(commentCount))
                .put("old_comments_hidden", Boolean.valueOf(commentCount > undeletedDownloadedCommentCount));
        DbUtils.updateRow(
                DataProvider.Post.URIS.getSingleContentUri(postId), row);
    }

    /**
     * Deleted comments are left out of this count, so only undeleted ones are weighed against cmc.
     */
    private int countDownloadedUndeletedComments(List<DbComment> comments) {
        int downloadedCommentCount = 0;
        for (DbComment comment : comments) {
            if (!comment.isDeleted()) {
                downloadedCommentCount++;
            }
        }
        return downloadedCommentCount;
    }
}
