package com.dorsalio.controller.post.view;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.constant.AsyncUnauthedRequests;
import com.dorsalio.controller.post.PostViewContext;
import com.dorsalio.controller.post.view.comment.CommentListItemHolder;
import com.dorsalio.domain.post.PromotionType;
import com.dorsalio.post.DtoPost;
import com.dorsalio.util.ContentValuesBuilder;
import com.dorsalio.util.io.DbUtils;
import com.dorsalio.util.io.ResourceCloser;
import com.dorsalio.util.io.http.HttpAsyncGet;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.RestResponse;
import com.dorsalio.view.common.image.AvatarView;
import com.dorsalio.view.common.list.DbCursorRecyclerAdapter;
import com.dorsalio.view.post.view.FragmentPostView;

import org.json.JSONException;

/**
 * Drives the post screen's list: the post as its header, then the post's displayed comments in
 * thread order (the "ordr" column). Downloads replace the post's comments in the context's
 * comment table, and the loader (id 2) feeds that table to the list.
 */
public class PostViewController implements LoaderManager.LoaderCallbacks<Cursor> {

    private FragmentPostView fragment;
    private PostViewContext postViewContext;
    private DtoPost post;
    private RecyclerView commentList;
    private CommentListAdapter adapter;
    private HttpAsyncGet commentGet;

    /**
     * The order of the unread comment the finder went to last; the next search starts after it.
     */
    private Integer lastFoundOrder;
    /**
     * Set once the finder has been used: unread comments are then drawn in the stronger green.
     */
    private boolean emphasizeUnread;
    /**
     * Where the finder scrolls once the loader has delivered the thread it just expanded.
     */
    private Integer pendingScrollPosition;

    public PostViewController(FragmentPostView fragment, PostViewContext postViewContext, DtoPost post,
                              View fragmentLayout, RecyclerView commentList) {
        this.fragment = fragment;
        this.postViewContext = postViewContext;
        this.post = post;
        this.commentList = commentList;

        // 0 marks a reply to the post itself, not to a comment.
        ComposeCommentLayoutDisplayer postReplyDisplayer = new ComposeCommentLayoutDisplayer(
                fragment.getActivity(), postViewContext, fragmentLayout, commentList, null, post.getId(), 0L);
        // Reopens the compose panel with its draft if one was open when the view was last left.
        postReplyDisplayer.hideOrShowInitially();
        // One panel per post, so this cancel closes whichever reply or edit is open.
        fragmentLayout.findViewById(R.id.button_cancel_comment).setOnClickListener(postReplyDisplayer.buildHider());

        adapter = new CommentListAdapter(fragmentLayout, postReplyDisplayer);
        adapter.initForList(commentList);
    }

    /**
     * Replaces this post's comments with the server's. Read-only posts have no comments.
     */
    public void asyncRetrieveComments() {
        if (post.getPromotionType() == PromotionType.READ_ONLY) {
            return;
        }
        ResourceCloser.cancel(commentGet);
        final long postId = post.getId();
        commentGet = AsyncUnauthedRequests.commentGet(postId, new HttpCallback.Rest(fragment) {
            @Override
            protected void onRestSuccess(RestResponse r) throws JSONException {
                App.context().getContentResolver().delete(postViewContext.getPostCommentCollectionUri(),
                        "post_id=?", DbUtils.selectionArgs(new Object[]{postId}));
                new CommentsSaver(postViewContext, postId, null).execute(r);
            }
        }).execute();
    }

    /**
     * Scrolls to the next unread comment after the one found last, wrapping round to the first.
     * A reply in a collapsed thread gets its thread expanded first.
     */
    public void scrollToNextUnreadComment() {
        Cursor unread = App.context().getContentResolver().query(postViewContext.getPostCommentCollectionUri(),
                new String[]{"ordr", "first_level_id", "displayed"}, "post_id=? and unread=1",
                DbUtils.selectionArgs(new Object[]{post.getId()}), "ordr");
        if (!unread.moveToFirst()) {
            unread.close();
            return;
        }
        do {
            if (lastFoundOrder == null || unread.getInt(0) > lastFoundOrder) {
                break;
            }
        } while (unread.moveToNext());
        if (unread.isAfterLast()) {
            unread.moveToFirst();
        }
        int order = unread.getInt(0);
        Long firstLevelId = DbUtils.getNullableLong(unread, 1);
        boolean hidden = unread.getInt(2) == 0;
        unread.close();
        lastFoundOrder = order;

        // Only replies are ever hidden, so a hidden comment has a thread root.
        if (hidden) {
            App.context().getContentResolver().update(postViewContext.getPostCommentCollectionUri(),
                    ContentValuesBuilder.singleValue("displayed", 1), "first_level_id=?",
                    DbUtils.selectionArgs(new Object[]{firstLevelId}));
        }
        // The header is position 0, so the comment is one after the displayed ones before it.
        int position = countComments("post_id=? and displayed=1 and ordr<?", post.getId(), order) + 1;
        if (hidden) {
            pendingScrollPosition = position;
        } else {
            commentList.smoothScrollToPosition(position);
        }

        if (!emphasizeUnread) {
            emphasizeUnread = true;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the post as given, e.g. after its row changed.
     */
    public void updatePost(DtoPost post) {
        this.post = post;
        adapter.update();
    }

    public void onDestroy() {
        ResourceCloser.cancel(commentGet);
    }

    /**
     * The post's displayed comments in thread order.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(App.context(), postViewContext.getPostCommentCollectionUri(), null,
                "post_id=? and displayed=1", DbUtils.selectionArgs(new Object[]{post.getId()}), "ordr");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        adapter.swapCursor(cursor);
        // Hidden replies count too: the finder expands their threads.
        if (countComments("post_id=? and unread=1", post.getId()) > 0) {
            fragment.showCommentFinderButton();
        }
        if (pendingScrollPosition != null) {
            commentList.smoothScrollToPosition(pendingScrollPosition);
            pendingScrollPosition = null;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    private int countComments(String where, Object... args) {
        Cursor cursor = App.context().getContentResolver().query(postViewContext.getPostCommentCollectionUri(),
                new String[]{"count(*)"}, where, DbUtils.selectionArgs(args), null);
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    /**
     * The post header followed by one row per comment.
     */
    public class CommentListAdapter extends DbCursorRecyclerAdapter {

        private View fragmentLayout;
        private ComposeCommentLayoutDisplayer postReplyDisplayer;
        // Shared by all rows, so a recycled row shows only its own author's download in progress.
        private AvatarView.DownloadTracker downloadTracker = new AvatarView.DownloadTracker();

        private CommentListAdapter(View fragmentLayout, ComposeCommentLayoutDisplayer postReplyDisplayer) {
            this.fragmentLayout = fragmentLayout;
            this.postReplyDisplayer = postReplyDisplayer;
        }

        public DtoPost getPost() {
            return post;
        }

        public boolean shouldEmphasizeUnread() {
            return emphasizeUnread;
        }

        @Override
        protected CursorBindingHolder onCreateItemHolder(ViewGroup parent, int viewType) {
            return new CommentListItemHolder(parent, this, postViewContext, commentList, post.getId(), fragment,
                    fragmentLayout, downloadTracker);
        }

        @Override
        protected GenericBindingHolder onCreateHeaderHolder(ViewGroup parent) {
            return new PostViewHeaderHolder(parent, this, fragment.getRichActivity(), postReplyDisplayer);
        }
    }
}
