/*
 * Base for list rows: subclasses name a layout resource, and init fills the view inflated from it.
 */
package com.dorsalio.view.common.list;

import android.view.LayoutInflater;
import android.view.View;

public abstract class ListItem {

	protected abstract void init(View view);

	protected abstract int getResId();

	final View createView(LayoutInflater inflater) {
		return inflater.inflate(getResId(), null);
	}

}
