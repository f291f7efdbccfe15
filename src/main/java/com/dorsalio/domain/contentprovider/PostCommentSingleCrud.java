/*
 * Item-level CRUD settings for post comments: table post_comment, key column _id, a fixed item
 * MIME type and an id read from the URI.
 */
package com.dorsalio.domain.contentprovider;

import android.net.Uri;

public class PostCommentSingleCrud extends AbstractSingleCrud {

	PostCommentSingleCrud() {
		super(DataProvider.PostComment.class);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.item/vnd.dorsalio.postcomment";
	}

	@Override
	protected String table() {
		return "post_comment";
	}

	@Override
	protected String idColumn() {
		return "_id";
	}

	@Override
	protected String uriToId(Uri uri) {
		return uri.getPathSegments().get(1);
	}

}
