/*
 * A text view that renders a millisecond timestamp as a clock time through one shared formatter.
 */
package com.dorsalio.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * A text view that can show time absolutely at any given moment, e.g. "14:00".
 * 
 */
public class AbsoluteTimeLabel extends TextView {

	public AbsoluteTimeLabel(Context context) {
		super(context);
	}

	public AbsoluteTimeLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void update(long timestampInMillis) {
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(timestampInMillis);
		setText(OUTPUT_DAY_TIME_CHAT.format(time.getTime()));
	}

	/**
	 * HH is the 24-hour field with a leading zero and the default time zone applies, so 9:05 pm
	 * local time shows as 21:05 and the date is dropped.
	 */
	private static final SimpleDateFormat OUTPUT_DAY_TIME_CHAT = new SimpleDateFormat(
			"HH:mm");

}
