/*
 * List row showing a group title: it inflates the header layout, logs the render, and writes the
 * title into the label view.
 */
package com.dorsalio.view.common.list;

import android.view.View;
import android.widget.TextView;

import com.dorsalio.R;
import com.dorsalio.util.system.CvLog;

public class ListItemHeader extends ListItem {

	private String title;

	public ListItemHeader(String title) {
		this.title = title;
	}

	@Override
	protected int getResId() {
		return R.layout.listitem_header;
	}

	@Override
	protected void init(View view) {
		CvLog.i(getClass(), "*********** Render ListItemHeader");
		((TextView) view.findViewById(R.id.label_group_title))
			.setText(title);
	}

}
