package com.dorsalio.view.common.dirtiable;

/**
 * Denotes a view which tracks whether it holds unsaved changes.
 */
public interface DirtiableContainer {

	/**
	 * Sets the dirty state of this container to the given state.
	 */
	void setDirtyState(DirtyState state);
	
	/**
	 * Invokes the {@code super.onBackPressed()} version of onBackPressed, that invoked by forms when the
	 * state of the form is such that the back button should actually be enabled.
	 */
	void superOnBackPressed();
}
