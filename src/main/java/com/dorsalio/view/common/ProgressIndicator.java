package com.dorsalio.view.common;

/**
 * Something that can show and hide progress. {@link #NULL} does nothing.
 * 
 */
public interface ProgressIndicator {

	public void showProgress();

	public void hideProgress();

	/**
	 * Pass this instead of null when no progress should show; both methods do nothing.
	 */
	public static final ProgressIndicator NULL = new ProgressIndicator() {

		@Override
		public void showProgress() {
		}

		@Override
		public void hideProgress() {
		}

	};

}
