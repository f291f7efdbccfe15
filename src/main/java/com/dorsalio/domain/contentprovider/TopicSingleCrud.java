/*
 * Item-level CRUD settings for topics, read from the guild table by _id, with the id taken from
 * the URI's second path segment.
 */
package com.dorsalio.domain.contentprovider;

import android.net.Uri;

public class TopicSingleCrud extends AbstractSingleCrud {

	TopicSingleCrud() {
		super(DataProvider.Guild.class);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.item/vnd.dorsalio.topic";
	}

	@Override
	protected String table() {
		return "guild";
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
