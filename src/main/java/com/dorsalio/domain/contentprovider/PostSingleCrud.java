/*
 * Item-level CRUD settings for posts: table post, key column _id, a fixed item MIME type, and the
 * id taken from the URI's second path segment.
 */
package com.dorsalio.domain.contentprovider;

import android.net.Uri;

public class PostSingleCrud extends AbstractSingleCrud {

	PostSingleCrud() {
		super(DataProvider.Post.class);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.item/vnd.dorsalio.post";
	}

	@Override
	protected String table() {
		return "post";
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
