/*
 * Chooses which menu items the action bar shows from their order minus Menu.CATEGORY_CONTAINER:
 * below 10 is a right main item, 100 to 999 a left main item. Left main items show if there is
 * room only while no right main item exists; otherwise they go to the overflow.
 */
package com.dorsalio.view.common.menu;

import android.view.Menu;
import android.view.MenuItem;

public class DynamicOrderMenu {

	public static final int RIGHT_MAIN = 0;
	public static final int RIGHT_HIDDEN = 10;
	public static final int LEFT_MAIN = 100;
	public static final int UNIMPORTANT = 1000;

	public static void onPrepareOptionsMenu(Menu menu) {
		boolean hasRightMainMenu = hasRightMainMenuItem(menu);

		for (int i = 0, size = menu.size(); i < size; i++) {
			MenuItem item = menu.getItem(i);
			if (isLeftMainMenuItem(item)) {
				if (hasRightMainMenu) {
					item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
				} else {
					item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
				}
			}
		}
	}

	private static boolean hasRightMainMenuItem(Menu menu) {
		for (int i = 0, size = menu.size(); i < size; i++) {
			MenuItem item = menu.getItem(i);
			if (isRightMainMenuItem(item)) {
				return true;
			}
		}
		return false;
	}

	// Orders are relative to the container category
	private static boolean isRightMainMenuItem(MenuItem item) {
		// E.g. an item added with order CATEGORY_CONTAINER + 5 gives 5, below RIGHT_HIDDEN, so it
		// counts as right main; an order between 10 and 99 counts as neither kind.
		return (item.getOrder() - Menu.CATEGORY_CONTAINER) < RIGHT_HIDDEN;
	}

	private static boolean isLeftMainMenuItem(MenuItem item) {
		int order = (item.getOrder() - Menu.CATEGORY_CONTAINER);
		return order >= LEFT_MAIN && order < UNIMPORTANT;
	}
}
