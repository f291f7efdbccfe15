/*
 * An image identified by its key, with the URL it loads from. It is Serializable so it can travel
 * in Intent extras.
 */
package com.dorsalio.common.image.model;

import com.dorsalio.domain.image.cache.ImageGetRequest;

import java.io.Serializable;

public class Image implements Serializable {
	
	private String key;
	
	private String url;
	
	Image(String key, String url) {
		// Rejects null so that equals and hashCode can use key without checks.
		if(key == null || url == null) throw new IllegalArgumentException("Key or URL should not be null");
		this.key = key;
		this.url = url;
	}

	public String getKey() {
		return key;
	}
	
	public String getUrl() {
		return url;
	}

	@Override
	public int hashCode() {
		// Equality and hash use only the key, so two Images with the same key and different URLs
		// are equal.
		return key.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		return (obj instanceof Image) && key.equals(((Image) obj).key);
	}

	public static Image fromKey(String imageId) {
		// The URL is derived from the key, not supplied by the caller.
		return new Image(imageId, ImageGetRequest.toImageUrl(imageId));
	}

}
