/*
 * Chain of image sources: each source tries its own store first. On a miss, a decode failure or an
 * oversized image, it asks the next source and writes the returned bytes into itself, so later
 * lookups are answered earlier in the chain. Stores and cancels run down the whole chain, this
 * source first.
 */
package com.dorsalio.domain.image.cache;

import com.dorsalio.util.image.ImageResult;

abstract class AbstractImageSource implements ImageSource {
	
	private ImageSource nextHandler;
	
	/**
	 * 
	 * @param nextHandler Can be null, in which case failed lookups are not passed on
	 */
	AbstractImageSource(ImageSource nextHandler) {
		this.nextHandler = nextHandler;
	}

	@Override
	public final ImageResult getImage(ImageGetRequest request) throws ImageRetrievalException {
		ImageResult imageResult;
		
		try {
			try {
				imageResult = new ImageResult(internalGetImage(request.getFullUrl()));

				// A sized request rejects a bitmap wider or taller than its size and treats it
				// like a miss, so the next source is asked.
				if (request.violatesSpecifiedSize(imageResult.getBitmap())) {
					throw new ImageRetrievalException("Got image of wrong size (too big)");
				}
			}
			catch (ImageResult.InvalidImageException e) {
				throw new ImageRetrievalException("Failed decoding bitmap for "+request.getFullUrl());
			}
		}
		catch (ImageRetrievalException e) {
			if (nextHandler == null) {
				throw e;
			}
			
			imageResult = nextHandler.getImage(request);
			
			// Reached only after the next handler succeeded; if that handler throws, the exception
			// propagates and nothing is stored.
			internalStoreImage(request.getFullUrl(), imageResult.getData());
		}
		
		return imageResult;
	}
	
	@Override
	public final void storeImage(ImageGetRequest request, ImageResult imageResult) {
		internalStoreImage(request.getFullUrl(), imageResult.getData());
		
		if (nextHandler != null) {
			nextHandler.storeImage(request, imageResult);
		}
	}

	@Override
	public final void cancel() {
		internalCancel();
		
		if (nextHandler != null) {
			nextHandler.cancel();
		}
	}

	
	protected abstract byte[] internalGetImage(String imageUrl) throws ImageRetrievalException;
	protected abstract void internalStoreImage(String imageUrl, byte[] imageData);
	protected abstract void internalCancel();
}
