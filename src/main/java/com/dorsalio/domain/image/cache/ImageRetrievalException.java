/*
 * Checked failure meaning that a source could not supply a usable image.
 */
package com.dorsalio.domain.image.cache;

public class ImageRetrievalException extends Exception {
	
	private static final long serialVersionUID = 1L;

	ImageRetrievalException(String msg) {
		super(msg);
	}
}
