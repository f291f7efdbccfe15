package com.dorsalio.domain.contentprovider;

import android.net.Uri;

public class PostViewSingleCrud extends AbstractSingleCrud {

	PostViewSingleCrud() {
		// The post view is backed by the post table, so it reports the Post type.
		super(DataProvider.Post.class);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.item/vnd.dorsalio.postview";
	}

	@Override
	protected String table() {
		// Reads the same post table as PostSingleCrud; only the MIME type reported by getType
		// differs.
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
