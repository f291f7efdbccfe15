/*
 * Serializable value for one search hit, filled by SearchResultGetUtils from short JSON keys: id,
 * title from ts, text from cs, creation from cr, canonical URL from cu and thumbnail URL from tu.
 */
package com.dorsalio.domain.post.search;

import java.io.Serializable;

public class SearchResultPost implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private String title;
	private String text;
	private long creation;
	private String canonicalUrl;
	/**
	 * May be null, being the only field read through JsonUtils.getNullableString.
	 */
	private String thumbnailUrl;

	SearchResultPost(long id, String title, String text, long creation, String canonicalUrl, String thumbnailUrl) {
		this.id = id;
		this.title = title;
		this.text = text;
		this.creation = creation;
		this.canonicalUrl = canonicalUrl;
		this.thumbnailUrl = thumbnailUrl;
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public long getCreation() {
		return creation;
	}

	public String getCanonicalUrl() {
		return canonicalUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

}
