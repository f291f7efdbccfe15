/*
 * Pairs a list entry's id and drawable with a title that gets a count suffix from a Nudges object,
 * which the constructors load once and keep for the object's lifetime.
 */
package com.dorsalio.view.common.list;

import android.graphics.drawable.Drawable;

import com.dorsalio.app.Ui;
import com.dorsalio.common.view.IconSpec;
import com.dorsalio.nudge.Nudges;

public class IconText {

	private int itemId;
	private Drawable drawable;
	private String origTitle;
	private Nudges nudges;

	private IconText(int itemId, Drawable drawable, String title, Nudges nudges) {
		this.itemId = itemId;
		this.drawable = drawable;
		this.origTitle = title;
		this.nudges = nudges;
	}

	public IconText(int itemId, int drawableId, int titleId) {
		this(itemId, Ui.drawable(drawableId), Ui.str(titleId), Nudges.load());
	}

	public IconText(int itemId, IconSpec drawableConstant, int titleId, String nudgePath) {
		this(itemId, drawableConstant.drawable().actionBarSize(), Ui.str(titleId), Nudges.load(nudgePath));
	}

	public int getItemId() {
		return itemId;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	/**
	 * The count is read again on every call, so the suffix follows what getTotal returns now; e.g.
	 * title "Inbox" with a total of 3 gives "Inbox (3)", while a total of 0 leaves the title bare.
	 */
	public String getTitle() {
		String title = origTitle;
		if (nudges.getTotal() > 0) {
			title += " (" + nudges.getTotal() + ")";
		}
		return title;
	}

}
