/*
 * A ViewPager that stands aside for multi-touch: any event with more than one pointer is neither
 * intercepted nor consumed, so a child such as a zoomable image gets the pinch. Exceptions from
 * the base handlers are caught and reported as unhandled.
 */
package com.dorsalio.view.common.image;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PinchFriendlyViewPager extends ViewPager {

	PinchFriendlyViewPager(Context context) {
		super(context);
	}

	@SuppressWarnings("UnusedDeclaration")
	public PinchFriendlyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Any exception from the base pager ends as a plain false, meaning the event goes
		// unhandled rather than crashing the touch dispatch.
		try {
			if (ev.getPointerCount() > 1)
				return false;
			return super.onInterceptTouchEvent(ev);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			// Ignore this event unless it is a one fingered event
			if (event.getPointerCount() > 1)
				return false;
			return super.onTouchEvent(event);
		} catch (Exception e) {
			return false;
		}
	}

}
