/*
 * Shows a confirmation dialog with a message and two buttons, where only the positive button runs
 * a caller-supplied action. The static factories fill the instance fields directly rather than
 * through fragment arguments. onCreate dismisses the fragment when it holds no action, and
 * onCreateDialog builds the AlertDialog from those fields.
 */
package com.dorsalio.view.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.dorsalio.R;
import com.dorsalio.app.App;

public class DialogFragmentConfirm extends DialogFragment {
	public static final String TAG = DialogFragmentConfirm.class.getName();
	
	public static DialogFragmentConfirm create(Runnable positiveButtonLogic, String message) {
		// The button labels fall back to the app's OK and Cancel strings.
		return create(positiveButtonLogic, message, App.str(R.string.button_ok), App.str(R.string.button_cancel));
	}
	
	public static DialogFragmentConfirm create(Runnable positiveButtonLogic, String message, String positiveButtonText, String negativeButtonText) {
		DialogFragmentConfirm instance = new DialogFragmentConfirm();
        instance.positiveButtonLogic = positiveButtonLogic;
        instance.message = message;
        instance.positiveButtonText = positiveButtonText;
        instance.negativeButtonText = negativeButtonText;
        return instance;
	}
	
	private Runnable positiveButtonLogic;
	private String message;
	private String positiveButtonText;
	private String negativeButtonText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A null action would make the positive button throw. That is the case for any instance
		// made without create, such as one the framework rebuilds through the no-arg constructor,
		// whose fields are all null.
		if (positiveButtonLogic == null) dismiss();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
			.setMessage(message)
			.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Runs on the click before the dialog closes, and any exception it throws is
					// not caught here.
					positiveButtonLogic.run();
				}
			}
		).setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {					
				// do nothing, dialog will dismiss itself
			}
		}
		).create();
	}
	
}
