/*
 * Binds one row of a post's comment cursor to a recycled list item: the author avatar and labels,
 * the comment text or a deleted placeholder, the relative creation time, and the reply, manage,
 * retry and descendant-count links. The constructor looks up the child views once, and bind then
 * rewrites them for each row. Because the holder is reused across rows, most views are set in both
 * branches of each check. Clicking a top-level row's count flips the "displayed" flag for its
 * whole thread through the content resolver. The other links start comment controllers or a popup
 * menu, and each link's enabled and visible state follows the row's action_status column.
 */
package com.dorsalio.controller.post.view.comment;

import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.app.RichFragment;
import com.dorsalio.controller.post.PostViewContext;
import com.dorsalio.controller.post.view.ComposeCommentLayoutDisplayer;
import com.dorsalio.controller.post.view.PostViewController;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.domain.post.PendingCommentIdGenerator;
import com.dorsalio.domain.user.Author;
import com.dorsalio.domain.user.Credential;
import com.dorsalio.user.view.shared.AuthorLabels;
import com.dorsalio.util.ContentValuesBuilder;
import com.dorsalio.util.io.DbCursor;
import com.dorsalio.util.string.RelativeTime;
import com.dorsalio.view.common.TextViewHelper;
import com.dorsalio.view.common.dialog.DialogFragmentConfirm;
import com.dorsalio.view.common.image.AvatarView;
import com.dorsalio.view.common.list.DbCursorRecyclerAdapter;
import com.dorsalio.view.common.menu.CvMenu;
import com.dorsalio.view.post.view.LevelIndicatingRelativeLayout;

/**
 * Holds one comment row; the view references, context objects and ids passed in here are shared by
 * every row this holder is later bound to.
 */
public class CommentListItemHolder extends
        DbCursorRecyclerAdapter.CursorBindingHolder
{
    /**
     * Passed to the container when drawing the row's level, and supplies the post whose lock state
     * decides whether replies are allowed.
     */
    private PostViewController.CommentListAdapter adapter;

    private LevelIndicatingRelativeLayout container;

    private AvatarView.DownloadTracker downloadTracker;

    private AvatarView authorImage;

    private AuthorLabels authorView;

    private TextView textView;

    private TextView creationView;

    private TextView descendantCountView;

    private TextView replyLink;

    private TextView manageLink;

    private TextView retryLink;

    /**
     * A single listener is shared across every bind; it reads the comment id from the clicked
     * view's tag, so no per-row listener has to be created.
     */
    private View.OnClickListener expandCollapseToggler;

    private PostViewContext postViewContext;

    private RecyclerView commentListView;

    private long postId;

    private RichActivity richActivity;

    private View commentsLayout;

    public CommentListItemHolder(
            ViewGroup parent,
            PostViewController.CommentListAdapter adapter,
            PostViewContext postViewContext,
            RecyclerView commentListView,
            long postId,
            RichFragment richFragment,
            View commentsLayout,
            AvatarView.DownloadTracker downloadTracker)
    {
        // The child views are looked up once below so that bind only has to update them.
        super(inflate(parent, R.layout.listitem_comment), false);
        View holderView = getLayout();
        this.adapter = adapter;
        container = (LevelIndicatingRelativeLayout) holderView.findViewById(
                R.id.layout_list_item_comment);
        authorImage = (AvatarView) holderView.findViewById(R.id.image_author);
        authorView = (AuthorLabels) holderView.findViewById(R.id.label_author);
        textView = (TextView) holderView.findViewById(R.id.label_comment_text);
        creationView = (TextView) holderView.findViewById(
                R.id.label_comment_creation);
        descendantCountView = (TextView) holderView.findViewById(
                R.id.label_comment_lower_level_count);
        replyLink = (TextView) holderView.findViewById(R.id.label_reply_comment);
        manageLink = (TextView) holderView.findViewById(
                R.id.label_manage_comment);
        retryLink = (TextView) holderView.findViewById(
                R.id.label_retry_comment_action);
        expandCollapseToggler = new ExpandCollapseToggler();
        this.postViewContext = postViewContext;
        this.commentListView = commentListView;
        this.postId = postId;
        // Taken from the fragment at construction; it is used for popup menus, the confirmation
        // dialog and every controller the links start.
        this.richActivity = richFragment.getRichActivity();
        this.commentsLayout = commentsLayout;
        this.downloadTracker = downloadTracker;
    }

    @Override
    public void bind(DbCursor cursor)
    {
        // Columns are read up front, and the values captured by the anonymous listeners below are
        // final so those listeners keep this row's data after the cursor moves on.
        final long commentId = cursor.getLong("_id");
        final int level = cursor.getInt("level");
        final Author author = cursor.getAuthor("author");
        boolean deleted = cursor.getBoolean("deleted");
        final String commentText = cursor.getString("text");

        // Passes the nesting level and unread flag to the container so it can redraw itself for
        // this row.
        container.setLevelAndInvalidate(
                level, cursor.getBoolean("unread"), adapter);
        authorImage.setAuthor(author, downloadTracker);
        authorView.setAuthor(author);
        // A deleted comment shows a fixed italic label instead of its text, and the else branch
        // resets the typeface to normal because a recycled view may still be italic from an
        // earlier deleted row.
        if (deleted)
        {
            textView.setText(R.string.label_comment_deleted);
            textView.setTypeface(null, Typeface.ITALIC);
        }
        else
        {
            textView.setTypeface(null, Typeface.NORMAL);
            new TextViewHelper(textView).setLinkifiedText(commentText);
        }
        creationView.setText(
                RelativeTime.forTimestamp(cursor.getLong("creation")));

        // Only top-level rows (level 0) show the descendant count; for example, a
        // lower_level_count of 3 picks the plural string for 3. The comment id is stored as a tag
        // so the shared toggler knows which thread to expand or collapse. The text is bold while
        // lower_level_unviewed is set.
        if (level == 0)
        {
            int lowerLevelCount = cursor.getInt("lower_level_count");
            descendantCountView.setText(App.quantityStr(R.plurals.label_lower_level_count, lowerLevelCount, lowerLevelCount));
            setCommentId(descendantCountView, commentId);
            descendantCountView.setOnClickListener(expandCollapseToggler);
            descendantCountView.setTypeface(null,
                    cursor.getBoolean("lower_level_unviewed") ?
                            Typeface.BOLD : Typeface.NORMAL);

            showOrHideOrDisableActionLink(descendantCountView, cursor);
        }
        else
        {
            // Deeper rows clear the listener and hide the count, so a view recycled from a
            // top-level row does not keep that row's toggler.
            descendantCountView.setOnClickListener(null);
            descendantCountView.setVisibility(View.GONE);
        }

        // Replies are offered only at levels 0 and 1 and only on comments that are not deleted; a
        // level-2 row hides the link. The reply displayer gets this comment's id in its last
        // argument, while the edit action below passes it in the fifth.
        if (level < 2 && ! deleted)
        {
            replyLink.setOnClickListener(
                    new ComposeCommentLayoutDisplayer(
                            richActivity,
                            postViewContext,
                            commentsLayout,
                            commentListView,
                            null,
                            postId,
                            commentId));

            showOrHideOrDisableActionLink(replyLink, cursor);

            // On a locked post the link stays visible but gray and unclickable.
            // setClickable(false) must come after setOnClickListener above, because setting a
            // listener makes the view clickable again.
            if (adapter.getPost().isLocked())
            {
                replyLink.setClickable(false);
                replyLink.setTextColor(App.resources().getColor(R.color.subtle_gray));
                replyLink.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            replyLink.setVisibility(View.GONE);
        }

        // The popup menu is rebuilt on every bind, so a recycled row never keeps menu items from
        // another comment.
        if (! deleted)
        {
            PopupMenu menu = new PopupMenu(richActivity, manageLink);
            CvMenu cvMenu = new CvMenu(menu.getMenu(), richActivity);
            Credential credential = Credential.getInstance();
            // Only a signed-in user gets menu items: the comment's author gets edit and delete,
            // and anyone else gets delete only when the row's can_delete column is true.
            if (credential.exists())
            {
                if (author.getId() == credential.getId())
                {
                    cvMenu.addSecondary(
                            R.string.menu_subaction_edit_comment, 0,
                            new CvMenu.OnClickListener()
                            {
                                @Override
                                protected void onClick(MenuItem item)
                                {
                                    // Edit mode passes this comment's id in the fifth argument and
                                    // null as the replied id, and it pre-fills the composer with
                                    // the current text.
                                    new ComposeCommentLayoutDisplayer(
                                            richActivity,
                                            postViewContext,
                                            commentsLayout,
                                            commentListView,
                                            commentId,
                                            postId,
                                            null)
                                            .showIfNotAlready(commentText);
                                }
                            });
                    cvMenu.addSecondary(
                            R.string.menu_subaction_delete_comment, 0,
                            new CvMenu.OnClickListener()
                            {
                                @Override
                                protected void onClick(MenuItem item)
                                {
                                    new DeleteConfirmationDisplayer().display(commentId);
                                }
                            });
                }
                else if (cursor.getBoolean("can_delete"))
                {
                    cvMenu.addSecondary(
                            R.string.menu_subaction_delete_comment, 0,
                            new CvMenu.OnClickListener()
                            {
                                @Override
                                protected void onClick(MenuItem item)
                                {
                                    new DeleteConfirmationDisplayer().display(commentId);
                                }
                            });
                }
            }
            // The manage link is shown only when at least one item was added; otherwise it is
            // hidden, as it is for deleted comments.
            if (cvMenu.hasVisibleItems())
            {
                manageLink.setOnClickListener(
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                menu.show();
                            }
                        });

                showOrHideOrDisableActionLink(manageLink, cursor);
            }
            else
            {
                manageLink.setVisibility(View.GONE);
            }
        }
        else
        {
            manageLink.setVisibility(View.GONE);
        }
        // The column can be null, and null hides the retry link just as a pending action does. A
        // failed action shows a blue, clickable link wired to the matching retry. A retry that is
        // already pending shows the link gray and unclickable, so the same action cannot be
        // started twice.
        Integer action = cursor.getNullableInt("action_status");
        if(action == null || action == DataProvider.PostComment.ACTION_STATUS_PENDING)
        {
            retryLink.setVisibility(View.GONE);
        }
        else if(action == DataProvider.PostComment.ACTION_STATUS_FAILED)
        {
            initRetryActionLinkOnClickListener(retryLink, cursor, commentId);
            retryLink.setClickable(true);
            retryLink.setTextColor(App.color(R.color.clickable_blue));
            retryLink.setVisibility(View.VISIBLE);
        }
        else if(action == DataProvider.PostComment.ACTION_STATUS_RETRY_PENDING)
        {
            retryLink.setClickable(false);
            retryLink.setTextColor(App.color(R.color.subtle_gray));
            retryLink.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses which operation to retry. An id that PendingCommentIdGenerator reports as pending is
     * retried as an add, a deleted row as a delete, and any other row as an edit with its current
     * text.
     */
    private void initRetryActionLinkOnClickListener(View retryActionLink, DbCursor cursor, final Long commentId)
    {
        if(PendingCommentIdGenerator.isPendingId(commentId))
        {
            // The text and replied id are read now, not inside onClick, because by the time of the
            // click the cursor will be positioned on another row.
            final String text = cursor.getString("text");
            final Long repliedId = cursor.getLong("replied_id");

            retryActionLink.setOnClickListener(
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            new CommentAddController(
                                    richActivity,
                                    postViewContext,
                                    null,
                                    commentId,
                                    text,
                                    postId,
                                    repliedId).asyncRetry();
                        }
                    });
        }
        else if(cursor.getBoolean("deleted"))
        {
            retryActionLink.setOnClickListener(
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            new CommentDeleteController(
                                    richActivity,
                                    postViewContext,
                                    commentId,
                                    postId).asyncRetry();
                        }
                    });
        }
        else
        {
            final String text = cursor.getString("text");

            retryActionLink.setOnClickListener(
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            new CommentEditController(
                                    richActivity,
                                    postViewContext,
                                    commentId,
                                    text,
                                    postId).asyncRetry();
                        }
                    });
        }
    }

    /**
     * A pending action leaves the link visible but disabled. A failed or retry-pending action
     * hides it, since the retry link takes over then. Any other status shows it enabled.
     */
    private void showOrHideOrDisableActionLink(TextView link, DbCursor cursor)
    {
        switch(cursor.getInt("action_status"))
        {
            case DataProvider.PostComment.ACTION_STATUS_PENDING:
                link.setEnabled(false);
                link.setVisibility(View.VISIBLE);
                break;
            case DataProvider.PostComment.ACTION_STATUS_FAILED:
            case DataProvider.PostComment.ACTION_STATUS_RETRY_PENDING:
                link.setEnabled(false);
                link.setVisibility(View.GONE);
                break;
            default:
                link.setEnabled(true);
                link.setVisibility(View.VISIBLE);
                break;
        }
    }

    private static void setCommentId(View v, Long commentId)
    {
        // The tag is keyed by a resource id so it cannot collide with any other tag stored on the
        // same view.
        v.setTag(R.id.tag_comment_id, commentId);
    }

    private static Long getCommentId(View v)
    {
        return (Long) v.getTag(R.id.tag_comment_id);
    }

    private final class ExpandCollapseToggler implements
            View.OnClickListener
    {
        private static final int SCROLL_DISTANCE = 100;
        private static final int SCROLL_DURATION = 100;

        @Override
        public void onClick(View v)
        {
            // The thread expands when none of its lower-level comments is displayed and collapses
            // otherwise. For example, if 2 of 5 replies are displayed, the count is 2, so all 5
            // are set to displayed=0.
            Long commentId = getCommentId(v);
            Boolean doExpand =
                    countNumLowerLevelCommentsBeingDisplayed(commentId) == 0;
            toggleExpand(commentId, doExpand);
            if (doExpand)
            {
                // Scroll down slightly so that some of the expanded content
                // becomes visible.
                commentListView.smoothScrollBy(
                        SCROLL_DISTANCE, SCROLL_DURATION);
            }
        }

        private int countNumLowerLevelCommentsBeingDisplayed(
                Long commentId)
        {
            // Returns a single-row cursor whose first column holds the count of displayed rows in
            // the thread; the selection is built by concatenating the numeric id.
            Cursor cursor = App.context().getContentResolver().query(
                    postViewContext.getPostCommentCollectionUri(),
                    new String[]{ "count(*) as count" },
                    "first_level_id=" + commentId + " and displayed=1",
                    null,
                    null);
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            return count;
        }

        private void toggleExpand(Long commentId, boolean doExpand)
        {
            int displayed = doExpand ? 1 : 0;
            // Sets the displayed flag on every comment whose first_level_id matches, so the whole
            // thread is shown or hidden together.
            App.context().getContentResolver().update(
                    postViewContext.getPostCommentCollectionUri(),
                    ContentValuesBuilder.singleValue(
                            "displayed", displayed),
                    "first_level_id=" + commentId,
                    null);
        }
    }

    private final class DeleteConfirmationDisplayer
    {
        /**
         * Deletion runs only from the dialog's positive button, and it uses asyncExecute, where
         * the retry link for a failed delete uses asyncRetry.
         */
        private void display(final Long commentId)
        {
            Runnable positiveButtonLogic = new Runnable()
            {
                @Override
                public void run()
                {
                    new CommentDeleteController(
                            richActivity,
                            postViewContext,
                            commentId,
                            postId).asyncExecute();
                }
            };
            DialogFragmentConfirm.create(
                    positiveButtonLogic,
                    App.str(R.string.dialog_confirm_comment_deletion))
                    .show(
                            richActivity.getSupportFragmentManager(),
                            DialogFragmentConfirm.TAG);
        }
    }
}
