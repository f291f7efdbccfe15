/*
 * An ordered, iterable collection of Image. It is stored in a single DbRow column as Gson JSON and
 * built either from image keys or from DTOs.
 */
package com.dorsalio.common.image.model;

import com.dorsalio.app.App;
import com.dorsalio.domain.image.cache.ImageGetRequest;
import com.dorsalio.util.io.DbRow;
import com.dorsalio.view.common.image.ImageDto;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

public class Images implements Iterable<Image>, Serializable {
	
	private List<Image> images = new LinkedList<Image>();
	
	public void add(Image image) {
		// Appends in order, with no duplicate check.
		images.add(image);
	}
	
	public int size() {
		return images.size();
	}

	public boolean isEmpty() {
		return images.isEmpty();
	}

	@Override
	public Iterator<Image> iterator() {
		return images.iterator();
	}

	public void importInto(DbRow data, String colName) {
		// The whole collection is serialized through Gson into the named column.
		data.put(colName, App.gson().toJson(this));
	}
	
	/**
	 * Each key becomes an Image whose URL is derived from that key. A null key throws
	 * IllegalArgumentException.
	 */
	public static Images fromJson(String arr[]) throws JSONException {
		Images result = new Images();
		for (String key : arr) {
			String url = ImageGetRequest.toImageUrl(key);
			result.add(new Image(key, url));
		}
		return result;
	}
	
	public static Images fromDto(List<ImageDto> params) {
		Images result = new Images();
		for (ImageDto image : params) {
			// Takes the URL from the DTO as given. A null blob key or URL throws
			// IllegalArgumentException from the Image constructor.
			result.add(new Image(image.getBlobKey(), image.getUrl()));
		}
		return result;
	}

}
