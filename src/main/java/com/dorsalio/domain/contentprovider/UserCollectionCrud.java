/*
 * Collection-level CRUD settings for users: table user, a directory MIME type, and single-item
 * URIs built from the inserted id through the User contract.
 */
package com.dorsalio.domain.contentprovider;

import android.content.ContentValues;
import android.net.Uri;

public class UserCollectionCrud extends AbstractCollectionCrud {

	UserCollectionCrud() {
		super(DataProvider.User.class);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.dorsalio.user";
	}

	@Override
	protected String table() {
		return "user";
	}

	@Override
	protected Uri singleUriFrom(long id, ContentValues values) {
		return DataProvider.User.URIS.getSingleContentUri(id);
	}

}
