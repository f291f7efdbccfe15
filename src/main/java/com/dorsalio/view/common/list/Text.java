/*
 * Holds an item id and a label for TextAdapter; the int constructor looks the label up with
 * App.str from a resource id.
 */
package com.dorsalio.view.common.list;

import com.dorsalio.app.App;

public class Text {

	private long itemId;
	private String label;

	public Text(long itemId, int labelId) {
		this(itemId, App.str(labelId));
	}

	public Text(long itemId, String label) {
		this.itemId = itemId;
		this.label = label;
	}

	long getItemId() {
		return itemId;
	}

	String getLabel() {
		return label;
	}
}
