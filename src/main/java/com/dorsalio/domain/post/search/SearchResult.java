/*
 * Holds one page of search hits as a serializable value: the total count, the cursor for fetching
 * the next page and the posts, all set once by the package-private constructor.
 */
package com.dorsalio.domain.post.search;

import java.io.Serializable;

public class SearchResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private int count;
	private String nextCursor;
	private SearchResultPost[] posts;
	SearchResult(int count, String nextCursor, SearchResultPost[] posts) {
		this.count = count;
		this.nextCursor = nextCursor;
		this.posts = posts;
	}

	public int getCount() {
		return count;
	}

	public String getNextCursor() {
		return nextCursor;
	}

	public SearchResultPost[] getPosts() {
		return posts;
	}

}
