package com.dorsalio.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A vertical list that is not scrollable by itself, for short lists inside a scrolling parent.
 * It holds one view per adapter item.
 */
public class ListLayout extends LinearLayout {

	public ListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Fills the layout once: a layout that already has views keeps them.
	 */
	public void initViewIfEmpty(ListAdapter adapter) {
		if (getChildCount() > 0) return;
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}
}
