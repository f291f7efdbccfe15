package com.dorsalio.view.common.dialog;

import android.os.Bundle;
import android.widget.TextView;

import com.dorsalio.R;
import com.dorsalio.app.RichActivity;

/**
 * A modal progress dialog (an activity with a dialog theme) that shows text() beside a spinner
 * while the subclass does its work, usually a request started in onCreate. Back cancels: the
 * subclass stops its work in onCancel. The subclass ends the dialog with finishDueToCompletion()
 * or finish().
 */
public abstract class DialogProgress extends RichActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentForDialog(R.layout.dialog_progress);
		((TextView) findViewById(R.id.label_dialog_progress)).setText(text());
		// Only back cancels, so the work is never dropped without onCancel.
		setFinishOnTouchOutside(false);
	}

	@Override
	public void onBackPressed() {
		onCancel();
		super.onBackPressed();
	}

	protected abstract String text();

	/**
	 * Called when the user cancels the dialog, before it finishes.
	 */
	protected void onCancel() {
	}

}
