/*
 * Holds one comment as a DbRow for the local store. The constructor writes every column, and the
 * author is flattened into the same row under the "author" prefix. The static helpers insert or
 * delete rows at the comment data URIs supplied by a PostViewContext, so save and clear act on the
 * same location for a given post view.
 */
package com.dorsalio.comment;

import com.dorsalio.controller.post.PostViewContext;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.domain.user.Author;
import com.dorsalio.util.io.DbModel;
import com.dorsalio.util.io.DbRow;

import java.util.List;

public class DbComment extends DbModel {

	public DbComment(Long id, String text, boolean unread, Long creation, 
			Integer level, Long firstLevelId, Long repliedId, 
			boolean displayed, boolean deleted, 
			boolean canDelete, Long postId, 
			Integer lowerLevelCount, Integer lowerLevelUnviewed,
			Author author, Integer order) {
		// The row is created from the id first, so the puts that follow fill that row.
		DbRow data = initRow(id);
		data.put("_id", id);
		data.put("text", text);
		data.put("unread", unread);
		data.put("creation", creation);
		data.put("level", level);
		data.put("first_level_id", firstLevelId);
		data.put("replied_id", repliedId);
		data.put("displayed", displayed);
		data.put("deleted", deleted);
		data.put("can_delete", canDelete);
		data.put("post_id", postId);
		// The column key is "ordr", and readers must use that same key.
		data.put("ordr", order);

		data.put("lower_level_count", lowerLevelCount);
		data.put("lower_level_unviewed", lowerLevelUnviewed);

		// author must be non-null, or this call throws a NullPointerException.
		author.importInto(data, "author");
	}
	
	public void markPending() {
		// 1 marks the action as pending
		getDbRow().put("action_status", Integer.valueOf(DataProvider.PostComment.ACTION_STATUS_PENDING));
	}
	
	public boolean isDeleted(){
		return getDbRow().getBoolean("deleted");
	}

	public static void bulkSave(PostViewContext postViewCtx, List<DbComment> dbComments) {
		// Every comment in the list goes to the URIs of this post view context.
		insertRows(postViewCtx.getPostCommentDataUris(), dbComments);
	}

	public static void clear(PostViewContext postViewCtx) {
		deleteRows(postViewCtx.getPostCommentDataUris());
	}

}
