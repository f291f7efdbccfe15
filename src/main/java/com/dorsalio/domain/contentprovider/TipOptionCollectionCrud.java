/*
 * Collection-level CRUD settings for tip options: table tip_option, a directory MIME type, a
 * projection map, and single-item URIs built from a new row's id.
 */
package com.dorsalio.domain.contentprovider;

import android.content.ContentValues;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class TipOptionCollectionCrud extends AbstractCollectionCrud {

	/**
	 * Identity mapping for the two columns _id and message, filled once in the static block below.
	 */
	static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();

	static {
		PROJECTION_MAP.put("_id", "_id");
		PROJECTION_MAP.put("message", "message");
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.dorsalio.tipoption";
	}

	@Override
	protected String table() {
		return "tip_option";
	}

	@Override
	protected Uri singleUriFrom(long id, ContentValues values) {
		return DataProvider.TipOption.URIS.getSingleContentUri(id);
	}
	@Override
	protected Map<String, String> projectionMap() {
		return PROJECTION_MAP;
	}

}
