/*
 * Flattens one JSON comment thread (a root comment and its nested "chl" replies) into DbComment
 * rows for a post. A recursive depth-first walk appends each comment only after all of its
 * replies, so the root is the last element of the returned list. A Level object per depth carries
 * the thread's root id and the id being replied to, and every reply reports its deleted and unread
 * state into the root's shared Level so the root row can carry reply totals. An Order object per
 * depth derives a sort value that places replies between their parent and the parent's next
 * sibling.
 */
package com.dorsalio.domain.post;

import com.dorsalio.comment.DbComment;
import com.dorsalio.domain.user.UserGetUtils;
import com.dorsalio.util.io.JArray;
import com.dorsalio.util.io.JObject;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

public class CommentGetUtils {

    /**
     * The caller supplies the root's Order, and each call handles one root thread, so its
     * FirstLevel counts replies of that thread only.
     */
    public static List<DbComment> extract(Long postId, JObject comment, Order order) throws JSONException {
        List<DbComment> comments = new LinkedList<DbComment>();
        extractIntoList(postId, comment, comments, new FirstLevel(extractCommentId(comment)), order);
        return comments;
    }

    /**
     * Children are recursed into before this comment's row is built, so when the root builds its
     * row the shared FirstLevel already holds totals for replies at every depth.
     */
    private static void extractIntoList(Long postId, JObject comment, List<DbComment> comments, Level level, Order order) throws JSONException {
        Long id = extractCommentId(comment);
        String text = comment.getString("txt");
        boolean unread = comment.getBoolean("urd");
        Long creation = comment.getLong("crt");
        boolean deleted = comment.getBoolean("dlt");
        boolean canDelete = comment.getBoolean("cdl");
        // For a reply this updates the root's counters; the root's own init does nothing, so the
        // root is never counted among its replies.
        level.init(comment.getBoolean("dlt"), comment.getBoolean("urd"));
        JArray subCommentArray = comment.getArray("chl");
        // Example with a root at 1,000,000: its first reply gets 1,001,000, its second 1,002,000,
        // and the first reply's first child 1,001,001.
        Order childrenOrder = order.nextDown();
        boolean hasChildren = false;
        if (subCommentArray.size() > 0) {
            for (JObject subComment : subCommentArray) {
                extractIntoList(postId, subComment, comments, level.nextDown(id), childrenOrder);
                childrenOrder = childrenOrder.nextSibling();
            }
            hasChildren = true;
        }
        // A deleted comment is kept only to hold its replies; a deleted comment whose "chl" array
        // is empty produces no row.
        if (!deleted || hasChildren) {
            // The root gets null root and replied ids plus its reply totals; replies get their
            // root and parent ids and null totals.
            DbComment data = new DbComment(id, text, unread, creation, level.getValue(), level.getFirstLevelCommentId(), level.getRepliedCommentId(), level.getDisplayed(), deleted, canDelete, postId, level.getLowerLevelCount(), level.getLowerLevelUnviewed(), UserGetUtils.extractAuthor(comment.getObject("ath")), order.getValue());
            comments.add(data);
        }
    }

    private static Long extractCommentId(JObject comment) throws JSONException {
        return comment.getLong("id");
    }

    /**
     * Per-depth view of a comment's place in its thread; init is called once per comment, before
     * its children are walked.
     */
    private interface Level {
        void init(Boolean deleted, Boolean unread);

        Integer getValue();

        Integer getLowerLevelCount();

        Integer getLowerLevelUnviewed();

        Long getFirstLevelCommentId();

        Long getRepliedCommentId();

        boolean getDisplayed();

        Level nextDown(Long repliedCommentId);
    }

    /**
     * Root Level, which also stores the counters that every LowerLevel of its thread writes into.
     */
    public static final class FirstLevel implements Level {
        public static int VALUE = 0;
        private int lowerLevelCount = 0;
        private Integer lowerLevelUnviewed = 0;
        private Long commentId;

        private FirstLevel(Long commentId) {
            this.commentId = commentId;
        }

        @Override
        public void init(Boolean deleted, Boolean unread) {
            // do nothing
        }

        @Override
        public Integer getValue() {
            return VALUE;
        }

        @Override
        public Integer getLowerLevelCount() {
            return lowerLevelCount;
        }

        @Override
        public Integer getLowerLevelUnviewed() {
            return lowerLevelUnviewed;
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
        public Level nextDown(Long repliedCommentId) {
            // Direct replies start at depth 1 and name this root's comment as the one they reply
            // to.
            return new LowerLevel(this, 1, repliedCommentId);
        }
    }

    private final static class LowerLevel implements Level {
        private FirstLevel firstLevel;
        private int value;
        private Long repliedCommentId;

        private LowerLevel(FirstLevel firstLevel, int value, Long repliedCommentId) {
            this.firstLevel = firstLevel;
            this.value = value;
            this.repliedCommentId = repliedCommentId;
        }

        @Override
        public void init(Boolean deleted, Boolean unread) {
            if (!deleted) {
                // lowerLevelCount counts every non-deleted reply at any depth; lowerLevelUnviewed
                // is a 0/1 flag set once any reply, deleted or not, is unread.
                firstLevel.lowerLevelCount++;
            }
            if (unread) {
                firstLevel.lowerLevelUnviewed = 1;
            }
        }

        @Override
        public Integer getValue() {
            return value;
        }

        @Override
        public Integer getLowerLevelCount() {
            return null;
        }

        @Override
        public Integer getLowerLevelUnviewed() {
            return null;
        }

        @Override
        public Long getFirstLevelCommentId() {
            return firstLevel.commentId;
        }

        @Override
        public Long getRepliedCommentId() {
            return repliedCommentId;
        }

        @Override
        public boolean getDisplayed() {
            return false;
        }

        @Override
        public Level nextDown(Long repliedCommentId) {
            return new LowerLevel(firstLevel, value + 1, repliedCommentId);
        }
    }

    public interface Order {
        public Order nextSibling();

        public Order nextDown();

        public Integer getValue();
    }

    /**
     * Root sort values start at 1,000,000 and step by 1,000,000, leaving room for 999 second-level
     * siblings in steps of 1,000 before the next root's block.
     */
    public static final class FirstLevelOrder implements Order {
        private static final int DISTANCE = 1000000;
        private int value;

        public FirstLevelOrder() {
            this.value = FirstLevelOrder.DISTANCE;
        }

        public FirstLevelOrder(int value) {
            this.value = value;
        }

        @Override
        public Order nextSibling() {
            return new FirstLevelOrder(value + DISTANCE);
        }

        @Override
        public Order nextDown() {
            return new SecondLevelOrder(value + SecondLevelOrder.DISTANCE);
        }

        @Override
        public Integer getValue() {
            return value;
        }
    }

    /**
     * Second-level values step by 1,000, leaving room for 999 third-level siblings in steps of 1
     * before the next reply's value.
     */
    public static final class SecondLevelOrder implements Order {
        private static final int DISTANCE = 1000;
        private int value;

        public SecondLevelOrder(int value) {
            this.value = value;
        }

        @Override
        public Order nextSibling() {
            return new SecondLevelOrder(value + DISTANCE);
        }

        @Override
        public Order nextDown() {
            return new ThirdLevelOrder(value + ThirdLevelOrder.DISTANCE);
        }

        @Override
        public Integer getValue() {
            return value;
        }
    }

    public static final class ThirdLevelOrder implements Order {
        private static final int DISTANCE = 1;
        private int value;

        public ThirdLevelOrder(int value) {
            this.value = value;
        }

        @Override
        public Order nextSibling() {
            return new ThirdLevelOrder(value + DISTANCE);
        }

        /**
         * Third level is the deepest; no Order exists below it.
         */
        @Override
        public Order nextDown() {
            return null;
        }

        @Override
        public Integer getValue() {
            return value;
        }
    }
}
