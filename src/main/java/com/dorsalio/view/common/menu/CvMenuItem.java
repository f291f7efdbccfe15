/*
 * Wraps a menu item so its title can carry a count from the Nudges loaded for a given path, using
 * the title read at construction as the base. The constructor runs updateBadge once, and later
 * calls refresh the count.
 */
package com.dorsalio.view.common.menu;

import android.content.Intent;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.nudge.Nudges;

public class CvMenuItem {

	private MenuItem menuItem;
	private String origTitle;
	private String nudgePath;

	public CvMenuItem(MenuItem menuItem, String nudgePath) {
		this.menuItem = menuItem;
		this.origTitle = menuItem.getTitle().toString();
		this.nudgePath = nudgePath;

		updateBadge();
	}

	/**
	 * Rebuilds from the original title each time, so repeated calls don't stack suffixes; e.g.
	 * base "Tasks" with a total of 2 becomes "Tasks (2)".
	 */
	public void updateBadge() {
		String title = origTitle;
		Nudges nudges = Nudges.load(nudgePath);
		if (nudges.getTotal() > 0) {
			title += " (" + nudges.getTotal() + ")";
		}
		menuItem.setTitle(title);
	}

	public void setEnabled(boolean enabled) {
		menuItem.setEnabled(enabled);
		if (!enabled) {
			// The grey span covers the current title, badge included; updateBadge later sets an
			// unstyled title.
			SpannableString spannedTitle = new SpannableString(menuItem.getTitle());
			spannedTitle.setSpan(new ForegroundColorSpan(App.color(R.color.subtle_gray)), 0, spannedTitle.length(), 0);
			menuItem.setTitle(spannedTitle);
		}
	}

	public Intent getIntent() {
		return menuItem.getIntent();
	}

	public CharSequence getTitle() {
		return menuItem.getTitle();
	}
}
