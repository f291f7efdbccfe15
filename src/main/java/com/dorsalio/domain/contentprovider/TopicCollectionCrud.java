/*
 * Collection-level CRUD settings for topics, stored in the guild table under the Guild contract
 * with a topic directory MIME type.
 */
package com.dorsalio.domain.contentprovider;

import android.content.ContentValues;
import android.net.Uri;

public class TopicCollectionCrud extends AbstractCollectionCrud {

	TopicCollectionCrud() {
		super(DataProvider.Guild.class);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.dorsalio.topic";
	}

	@Override
	protected String table() {
		return "guild";
	}

	@Override
	protected Uri singleUriFrom(long id, ContentValues values) {
		return DataProvider.Guild.URIS.getSingleContentUri(id);
	}

}
