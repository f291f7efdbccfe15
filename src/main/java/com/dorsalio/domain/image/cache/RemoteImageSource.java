/*
 * Source that downloads image bytes over HTTP and stores nothing.
 */
package com.dorsalio.domain.image.cache;

import com.dorsalio.util.io.http.HttpSync;
import com.dorsalio.util.io.http.HttpSyncGet;

public class RemoteImageSource extends AbstractImageSource {
	
	/**
	 * Kept so that cancel can abort the request in flight; each fetch replaces it.
	 */
	private HttpSyncGet get;

	RemoteImageSource(ImageSource nextHandler) {
		super(nextHandler);
	}

	@Override
	protected byte[] internalGetImage(String imageUrl) throws ImageRetrievalException {
		try {		
			get = new HttpSyncGet(imageUrl, null, null);
			
			return get.execute().asBinary();
		} 
		catch (HttpSync.HttpSyncException e) {
			// Both HTTP failure kinds become ImageRetrievalException, so AbstractImageSource can
			// either fall through or rethrow.
			throw new ImageRetrievalException(e.getMessage());
		} 
		catch (HttpSync.HttpCanceledException e) {
			throw new ImageRetrievalException("Image retrieval should not have been canceled");
		}
	}

	@Override
	protected void internalCancel() {
		if (get != null) {
			get.cancel();
		}
	}

	@Override
	protected void internalStoreImage(String imageUrl, byte[] imageData) {
		// Nothing to do, images are not stored on the remote server
	}
}
