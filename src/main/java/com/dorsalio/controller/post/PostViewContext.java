/*
 * Maps each way of viewing a post to its own content-provider tables and URIs, so post-view and
 * comment code can serve plain posts and highlight posts without branching. POST uses the Post,
 * PostComment and PostCommentDraft tables. HIGHLIGHT uses HighlightPost with NotificationComment
 * and NotificationCommentDraft. Every constant overrides all nine abstract methods, so a new
 * constant has to supply each mapping. Only HIGHLIGHT does extra work in
 * executeAfterCommentDownloadLogic.
 */
package com.dorsalio.controller.post;

import android.net.Uri;

import com.dorsalio.app.App;
import com.dorsalio.domain.contentprovider.DataProvider.Highlight;
import com.dorsalio.domain.contentprovider.DataProvider.HighlightPost;
import com.dorsalio.domain.contentprovider.DataProvider.NotificationComment;
import com.dorsalio.domain.contentprovider.DataProvider.NotificationCommentDraft;
import com.dorsalio.domain.contentprovider.DataProvider.Post;
import com.dorsalio.domain.contentprovider.DataProvider.PostComment;
import com.dorsalio.domain.contentprovider.DataProvider.PostCommentDraft;
import com.dorsalio.domain.contentprovider.DataUris;
import com.dorsalio.domain.contentprovider.DbTable;
import com.dorsalio.domain.highlight.HighlightDataUtils;
import com.dorsalio.util.ContentValuesBuilder;
import com.dorsalio.util.system.CvLog;

public enum PostViewContext {

  POST {
    @Override
    public DbTable getTable() {
      // A new table object is returned on every call; no instance is shared between callers.
      return new Post();
    }

    @Override
    public DbTable getCommentTable() {
      return new PostComment();
    }

    @Override
    public DataUris getDataUris() {
      return Post.URIS;
    }

    @Override
    public Uri getPostViewSingleUri(Long postId) {
      // The single-item URI is keyed by the post id given by the caller.
      return Post.URIS.getSingleContentUri(postId);
    }

    @Override
    public DataUris getPostCommentDataUris() {
      return PostComment.URIS;
    }

    @Override
    public Uri getPostCommentCollectionUri() {
      return PostComment.URIS.getCollectionContentUri();
    }

    @Override
    public Uri getPostCommentSingleUri(Long commentId) {
      return PostComment.URIS.getSingleContentUri(commentId);
    }

    @Override
    public Uri getPostCommentDraftCollectionUri() {
      return PostCommentDraft.URIS.getCollectionContentUri();
    }

    @Override
    public void executeAfterCommentDownloadLogic(Long postId) {
      // Do nothing; no-op
    }
  },
  HIGHLIGHT {
    @Override
    public DbTable getTable() {
      return new HighlightPost();
    }

    @Override
    public DbTable getCommentTable() {
      // Highlight posts keep their comments in the notification comment table rather than the post
      // comment table.
      return new NotificationComment();
    }

    @Override
    public DataUris getDataUris() {
      return HighlightPost.URIS;
    }

    @Override
    public Uri getPostViewSingleUri(Long postId) {
      return HighlightPost.URIS.getSingleContentUri(postId);
    }

    @Override
    public DataUris getPostCommentDataUris() {
      return NotificationComment.URIS;
    }

    @Override
    public Uri getPostCommentCollectionUri() {
      return NotificationComment.URIS.getCollectionContentUri();
    }

    @Override
    public Uri getPostCommentSingleUri(Long commentId) {
      return NotificationComment.URIS.getSingleContentUri(commentId);
    }

    @Override
    public Uri getPostCommentDraftCollectionUri() {
      return NotificationCommentDraft.URIS.getCollectionContentUri();
    }

    @Override
    public void executeAfterCommentDownloadLogic(Long postId) {
      // For a highlight, a comment download clears the stored summary for that post. It then sets
      // already_consumed to 1 on the Highlight row addressed by the same id, so highlight rows are
      // keyed by the post id.
      CvLog.i(getClass(), "UPDATE AFTER COMMENTING ...");
      HighlightDataUtils.deleteSummary(postId);
      App.context().getContentResolver().update(Highlight.URIS.getSingleContentUri(postId),
          ContentValuesBuilder.singleValue("already_consumed", 1), null, null);
    }
  };

  public abstract DbTable getTable();
  public abstract DbTable getCommentTable();
  public abstract DataUris getDataUris();
  public abstract Uri getPostViewSingleUri(Long postId);
  public abstract DataUris getPostCommentDataUris();
  public abstract Uri getPostCommentCollectionUri();
  public abstract Uri getPostCommentSingleUri(Long commentId);
  public abstract Uri getPostCommentDraftCollectionUri();
  public abstract void executeAfterCommentDownloadLogic(Long postId);
}
