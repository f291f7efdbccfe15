/*
 * Collection-level CRUD settings for widget posts: table widget_post, a directory MIME type, and
 * single-item URIs built from a new row's id.
 */
package com.dorsalio.domain.contentprovider;

import android.content.ContentValues;
import android.net.Uri;

public class WidgetPostCollectionCrud extends AbstractCollectionCrud {


	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.dorsalio.widgetpost";
	}

	@Override
	protected String table() {
		return "widget_post";
	}

	@Override
	protected Uri singleUriFrom(long id, ContentValues values) {
		return DataProvider.WidgetPost.URIS.getSingleContentUri(id);
	}

}
