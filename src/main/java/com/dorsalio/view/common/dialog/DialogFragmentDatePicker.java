package com.dorsalio.view.common.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Date picker dialog that opens on a given date. The date is kept in the arguments, so it
 * survives recreation; the listener is not, and the host sets it again after recreation.
 */
public class DialogFragmentDatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {
	public static final String TAG = DialogFragmentDatePicker.class.getName();

	private static final String ARG_INITIAL = "initial";

	public interface Listener {
		void onDatePicked(Calendar date);
	}

	private Listener listener;

	public static DialogFragmentDatePicker newInstance(Calendar initial) {
		DialogFragmentDatePicker instance = new DialogFragmentDatePicker();
		Bundle args = new Bundle();
		args.putSerializable(ARG_INITIAL, initial);
		instance.setArguments(args);
		return instance;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar initial = (Calendar) getArguments().getSerializable(ARG_INITIAL);
		return new DatePickerDialog(getActivity(), this, initial.get(Calendar.YEAR),
				initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		listener.onDatePicked(new GregorianCalendar(year, month, dayOfMonth));
	}
}
