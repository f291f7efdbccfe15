package com.dorsalio.view.common.dirtiable;

import android.support.v4.app.FragmentActivity;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.view.common.dialog.DialogFragmentConfirm;

/**
 * An enumeration containing the different "dirty" states for a {@link DirtiableContainer}.
 * 
 * Each state decides how a back press is handled through <b>onBackPressed()</b>.
 */
public enum DirtyState {
	/**
	 * This form should be treated as clean, there is probably no unsaved data present.
	 */
	CLEAN {
		public void onBackPressed(DirtiableContainer container, FragmentActivity activity) {
			// Nothing to lose, so the back press goes straight through.
			container.superOnBackPressed();
		}
	},
	
	/**
	 * This form should be treated as dirty, there is probably unsaved data present.
	 */
	DIRTY {
		// Confirming finishes the activity itself rather than calling superOnBackPressed;
		// cancelling keeps the form open and dirty.
		public void onBackPressed(DirtiableContainer container, final FragmentActivity activity) {
			Runnable positiveButtonLogic = new Runnable() {
				public void run() {
					activity.finish();
				}
			};
			DialogFragmentConfirm.create(positiveButtonLogic, App.str(R.string.dialog_abandon_form))
					.show(activity.getSupportFragmentManager(), DialogFragmentConfirm.TAG);
		}
	};
	
	public abstract void onBackPressed(DirtiableContainer container, FragmentActivity activity);
}
