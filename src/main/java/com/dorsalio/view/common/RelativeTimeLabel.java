package com.dorsalio.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dorsalio.util.string.RelativeTime;

/**
 * A text view that can show time differences in a relative manner at any given
 * moment, e.g. "2 hours".
 * 
 */
public class RelativeTimeLabel extends TextView {

	public RelativeTimeLabel(Context context) {
		super(context);
	}

	public RelativeTimeLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void update(long timestampInMillis) {
		// Text is computed once per call and doesn't refresh itself; call update again to keep it
		// current.
		setText(RelativeTime.forTimestamp(timestampInMillis));
	}

}
