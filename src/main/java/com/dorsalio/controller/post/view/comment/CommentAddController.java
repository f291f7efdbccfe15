/*
 * Adds a comment optimistically: it works out where the new comment sits in the post's comment
 * tree, inserts a pending row locally, then scrolls the list to it and posts the text to the
 * server with a callback that later swaps in the server id. Placement comes from a Level object,
 * FirstLevel for a top-level comment or LowerLevel for a reply, which supplies the row's level,
 * thread, visibility and ordr sort key and expands the reply's thread afterwards. The order field
 * links the two phases: the local write sets it and the scroll reads it.
 */
package com.dorsalio.controller.post.view.comment;

import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.dorsalio.app.App;
import com.dorsalio.app.constant.AsyncAuthedRequests;
import com.dorsalio.comment.DbComment;
import com.dorsalio.controller.post.PostViewContext;
import com.dorsalio.domain.post.CommentGetUtils;
import com.dorsalio.domain.user.Author;
import com.dorsalio.util.ContentValuesBuilder;
import com.dorsalio.util.io.http.Params;

public class CommentAddController extends CommentActionController {
    private FragmentActivity activity;

    private PostViewContext postViewContext;
    private RecyclerView listView;
    private Long pendingCommentId;
    private String text;
    private Long postId;
    /**
     * Zero means a top-level comment; it must not be null, since it is unboxed for the comparisons
     * below.
     */
    private Long repliedCommentId;

    /**
     * Sort key of the new comment, set in optimisticallyUpdateLocalData and read when scrolling,
     * so the scroll relies on that step having run on this instance.
     */
    private Integer order;


    public CommentAddController(FragmentActivity activity, PostViewContext postViewContext, RecyclerView listView, Long pendingCommentId, String text, Long postId, Long repliedCommentId) {
        super(postViewContext);
        this.activity = activity;
        this.postViewContext = postViewContext;
        this.listView = listView;
        this.pendingCommentId = pendingCommentId;
        this.text = text;
        this.postId = postId;
        this.repliedCommentId = repliedCommentId;
    }

    @Override
    protected void optimisticallyUpdateLocalData() {
        // Placement is computed before the insert, so the max(ordr) queries inside see only
        // existing rows.
        Level level = calculateLevelInfo();
        order = level.getOrder();
        DbComment comment = new DbComment(
                pendingCommentId,
                text,
                false,
                System.currentTimeMillis(),
                level.getValue(),
                level.getFirstLevelCommentId(),
                level.getRepliedCommentId(),
                level.getDisplayed(),
                false,
                true,
                postId,
                level.getLowerLevelCount(),
                level.getLowerLevelUnviewed(),
                Author.currentUser(),
                order
        );
        comment.markPending();
        comment.insert(postViewContext.getPostCommentDataUris());

        // Runs after the insert so the thread count it writes includes the new reply.
        level.makeCousinsDisplayed();
    }

    @Override
    protected void asyncSendDataToServer() {
        scrollToOptimisticallyAddedComment();
        Params params = Params.create();
        params.put("comment[text]", text);
        // Only replies carry a parent id; for a top-level comment the parameter is left out.
        if (repliedCommentId != 0) {
            params.put("comment[parent_id]", repliedCommentId);
        }
        // The callback gets the pending id so it can rename the local row once the server answers.
        AsyncAuthedRequests
                .commentPost(postId, params, new CommentAddHttpCallback(activity, postViewContext, pendingCommentId, postId))
                .execute();
    }

    @Override
    protected Long getCommentId() {
        return pendingCommentId;
    }

    /**
     * Cursor columns 0, 1 and 2 are level, first_level_id and ordr. Example: replying to comment
     * 42 with level 0, null first_level_id and ordr 3000 gives a LowerLevel of value 1, thread 42
     * and parent order 3000; a reply to a deeper comment keeps that comment's first_level_id. If
     * the replied row is not found, top-level placement is used.
     */
    private Level calculateLevelInfo() {
        if (repliedCommentId != 0) {
            Cursor cursor = App.context().getContentResolver().query(postViewContext.getPostCommentSingleUri(repliedCommentId), new String[]{"level", "first_level_id", "ordr"}, null, null, null);
            if (cursor.moveToFirst()) {
                LowerLevel result = new LowerLevel(postViewContext, repliedCommentId, cursor.getInt(2), cursor.getInt(0) + 1, cursor.isNull(1) ? repliedCommentId : cursor.getLong(1));
                cursor.close();
                return result;
            }
            cursor.close();
        }
        return new FirstLevel(postViewContext, postId);
    }

    private void scrollToOptimisticallyAddedComment() {
        if (listView != null) {
            // Position is the number of displayed comments of the post sorted before the new one,
            // plus one. Example: four such comments give position 5.
            Cursor cursor = App.context().getContentResolver().query(postViewContext.getPostCommentCollectionUri(), new String[]{"count(*) as count"}, "post_id=" + postId + " and displayed=1 and ordr<" + order, null, null);
            cursor.moveToFirst();
            int position = cursor.getInt(0) + 1;
            cursor.close();
            listView.smoothScrollToPosition(position);
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.smoothScrollBy(0, 0);
                }
            }, 300);
        }
    }

    /**
     * Placement data for a new comment: its level, thread root, parent, initial visibility, ordr
     * key, child counters and a hook run after insertion.
     */
    private interface Level {
        Integer getValue();

        Long getFirstLevelCommentId();

        Long getRepliedCommentId();

        boolean getDisplayed();

        Integer getOrder();

        Integer getLowerLevelCount();

        Integer getLowerLevelUnviewed();

        void makeCousinsDisplayed();
    }

    static class FirstLevel implements Level {
        private PostViewContext postViewContext;
        private Long postId;

        FirstLevel(PostViewContext postViewContext, Long postId) {
            this.postViewContext = postViewContext;
            this.postId = postId;
        }

        @Override
        public Integer getValue() {
            return 0;
        }

        @Override
        public Long getFirstLevelCommentId() {
            return null;
        }

        @Override
        public Long getRepliedCommentId() {
            return null;
        }

        @Override
        public boolean getDisplayed() {
            return true;
        }

        @Override
        public Integer getOrder() {
            // The new top-level comment goes after the greatest ordr among the post's top-level
            // rows, those with no first_level_id.
            Cursor cursor = App.context().getContentResolver().query(postViewContext.getPostCommentCollectionUri(), new String[]{"max(ordr) as max_val"}, "post_id=" + postId + " and first_level_id is null", null, null);
            cursor.moveToFirst();
            int maxVal = cursor.getInt(0);
            cursor.close();

            return new CommentGetUtils.FirstLevelOrder(maxVal).nextSibling().getValue();
        }

        @Override
        public Integer getLowerLevelCount() {
            return 0;
        }

        @Override
        public Integer getLowerLevelUnviewed() {
            return 0;
        }

        /**
         * A top-level comment has no thread to expand.
         */
        @Override
        public void makeCousinsDisplayed() {
        }
    }

    private static class LowerLevel implements Level {
        private PostViewContext postViewContext;
        private Long repliedCommentId;
        private Integer repliedCommentOrder;
        /**
         * Level of the new reply: the replied comment's level plus one.
         */
        private Integer value;
        private Long firstLevelCommentId;

        private LowerLevel(PostViewContext postViewContext, Long repliedCommentId, Integer repliedCommentOrder, Integer value, Long firstLevelCommentId) {
            this.postViewContext = postViewContext;
            this.repliedCommentId = repliedCommentId;
            this.repliedCommentOrder = repliedCommentOrder;
            this.value = value;
            this.firstLevelCommentId = firstLevelCommentId;
        }

        @Override
        public Integer getValue() {
            return value;
        }

        @Override
        public Long getFirstLevelCommentId() {
            return firstLevelCommentId;
        }

        @Override
        public Long getRepliedCommentId() {
            return repliedCommentId;
        }

        /**
         * Replies are inserted hidden; makeCousinsDisplayed then shows them along with the rest of
         * the thread.
         */
        @Override
        public boolean getDisplayed() {
            return false;
        }

        @Override
        public Integer getOrder() {
            // Finds the ordr of the last existing reply to the same parent; a result of 0 is taken
            // to mean there is none.
            Cursor cursor = App.context().getContentResolver().query(postViewContext.getPostCommentCollectionUri(), new String[]{"max(ordr) as max_val"}, "replied_id=" + repliedCommentId, null, null);
            cursor.moveToFirst();
            int maybeSiblingOrder = cursor.getInt(0);
            cursor.close();

            int result;
            // With no sibling the reply goes one step below its parent's key, using the
            // first-level helper when the parent is top-level (value 1) and the second-level
            // helper otherwise; with a sibling it goes after that sibling, using second-level for
            // value 1 and third-level for any deeper value.
            if (maybeSiblingOrder == 0) {
                result = value == 1 ?
                        new CommentGetUtils.FirstLevelOrder(repliedCommentOrder).nextDown().getValue()
                        :
                        new CommentGetUtils.SecondLevelOrder(repliedCommentOrder).nextDown().getValue();
            } else {
                result = value == 1 ?
                        new CommentGetUtils.SecondLevelOrder(maybeSiblingOrder).nextSibling().getValue()
                        :
                        new CommentGetUtils.ThirdLevelOrder(maybeSiblingOrder).nextSibling().getValue();
            }

            return result;
        }

        @Override
        public Integer getLowerLevelCount() {
            return null;
        }

        @Override
        public Integer getLowerLevelUnviewed() {
            return null;
        }

        /**
         * Marks every comment in the thread, the new reply included, as displayed, then stores the
         * thread's size on its top-level comment. Example: a thread with two replies gets
         * lower_level_count 3 after this insert.
         */
        @Override
        public void makeCousinsDisplayed() {
            App.context().getContentResolver().update(
                    postViewContext.getPostCommentCollectionUri(),
                    ContentValuesBuilder.singleValue("displayed", 1),
                    "first_level_id=" + firstLevelCommentId,
                    null
            );

            Cursor cursor = App.context().getContentResolver().query(postViewContext.getPostCommentCollectionUri(), new String[]{"count(*) as count"}, "first_level_id=" + firstLevelCommentId, null, null);

            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();

            App.context().getContentResolver().update(
                    postViewContext.getPostCommentSingleUri(firstLevelCommentId),
                    ContentValuesBuilder.singleValue("lower_level_count", count),
                    null,
                    null
            );
        }
    }

}
