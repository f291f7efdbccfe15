/*
 * Decides which URL an image is fetched from and how large it may be. A size suffix is added to
 * the base URL, and the same size caps the decoded bitmap's width and height. Factory methods
 * choose the size, and static helpers build upload and asset URLs under a prefix made from the
 * build's bucket name.
 */
package com.dorsalio.domain.image.cache;

import android.graphics.Bitmap;

import com.dorsalio.app.build.Build;
import com.dorsalio.util.io.http.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageGetRequest {
	
	private static final int MAX_IMAGE_LENGTH = 1600;
	
	private static String STATIC_PREFIX = "https://" + Build.INSTANCE.s3BucketName();
	private static String ASSET_PREFIX  = STATIC_PREFIX + "/assets/app";
	private static String UPLOAD_PREFIX = STATIC_PREFIX + "/uploads";
	
	private static final int SIZE_UNSPECIFIED = -1;

	private String baseUrl;
	private int size;
	
	private ImageGetRequest(String baseUrl, int size) {
		this.baseUrl = baseUrl;
		this.size = size;
	}
	
	private ImageGetRequest(String fullUrl) {
		this(fullUrl, SIZE_UNSPECIFIED);
	}

	public String getFullUrl() {
		// Example: base "…/uploads/k" with size 96 gives "…/uploads/k-s96"; an unsized request
		// uses the base URL unchanged.
		return (size == SIZE_UNSPECIFIED ? baseUrl : baseUrl + "-s" + size);
	}
	
	boolean violatesSpecifiedSize(Bitmap bitmap) {
		if (size != SIZE_UNSPECIFIED) {
			// A 96x100 bitmap violates size 96 because either dimension may fail the check, while
			// 96x96 passes.
			if (bitmap.getWidth() > size || bitmap.getHeight() > size) {
				return true;
			}
		}
		
		return false;
	}
	
	public static int thumbnailSize() {
		return 96;
	}
	
	public static ImageGetRequest forThumbnail(String baseUrl) {
		// Our default thumbnail image size for user uploads is 96
		return (baseUrl.startsWith(UPLOAD_PREFIX) ? new ImageGetRequest(baseUrl, thumbnailSize()) : new ImageGetRequest(baseUrl, SIZE_UNSPECIFIED));
	}
		
	public static ImageGetRequest forZooming(String baseUrl) {
		return new ImageGetRequest(baseUrl);
	}
	
	public static ImageGetRequest forNormal(String baseUrl) {
		return new ImageGetRequest(baseUrl);
	}
	
	public static String toImageUrl(String key) {
		return UPLOAD_PREFIX + "/" + key;
	}

	/**
	 * The JSON value is taken as an upload key and placed under the uploads prefix; no value gives
	 * null.
	 */
	public static String jsonImageUrl(JSONObject jsonObj, String jsonKey) throws JSONException {
		String key = JsonUtils.getNullableString(jsonObj, jsonKey);
		return key == null ? null : toImageUrl(key);
	}
	
	public static String defaultPostIconUrl() {
		return ASSET_PREFIX + "/default-post-s96-f1c77b4dbbc55cfecda33e0721a4100a.png";
	}
}
