/*
 * Contract shared by every source in the image chain: fetch, store and cancel.
 */
package com.dorsalio.domain.image.cache;

import com.dorsalio.util.image.ImageResult;

interface ImageSource {

	ImageResult getImage(ImageGetRequest request) throws ImageRetrievalException;
	
	void storeImage(ImageGetRequest request, ImageResult imageResult);
	
	void cancel();
}
