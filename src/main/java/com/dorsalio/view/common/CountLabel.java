package com.dorsalio.view.common;

import android.content.Context;
import android.util.AttributeSet;

import com.joanzapata.iconify.widget.IconTextView;
import com.dorsalio.common.view.CvIcon;
import com.dorsalio.util.string.NumberFormatter;

/**
 * A text view that can show a number next to an icon.
 * 
 */
public class CountLabel extends IconTextView {

	public CountLabel(Context context) {
		super(context);
	}

	public CountLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void update(CvIcon icon, int number) {
		// The icon's markup goes first for IconTextView to render, then one space and the
		// shortened number.
		String label = icon.text() + " " + NumberFormatter.shorten(number);
		setText(label);
	}

}
