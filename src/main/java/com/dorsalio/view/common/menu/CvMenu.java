package com.dorsalio.view.common.menu;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.dorsalio.app.constant.PathSpec;
import com.dorsalio.common.view.CvIcon;
import com.dorsalio.controller.signin.LarvaeCheckOnClickListener;
import com.dorsalio.domain.user.Credential;
import com.dorsalio.view.signin.SigninOptionContext;
import com.dorsalio.web.DialogTurbolinks;

/**
 * Adds items to a menu. Items with an icon show in the bar when there is room, secondary items
 * go to the overflow. Orders are relative to their category, as DynamicOrderMenu reads them.
 */
public class CvMenu {

	private Menu menu;
	private Context context;

	public CvMenu(Menu menu, Context context) {
		this.menu = menu;
		this.context = context;
	}

	public CvMenu(Menu menu, Fragment fragment) {
		this(menu, fragment.getContext());
	}

	public MenuItem add(int titleResId, CvIcon icon, int order) {
		return add(context.getString(titleResId), icon, order);
	}

	private MenuItem add(String title, CvIcon icon, int order) {
		MenuItem item = menu.add(Menu.NONE, Menu.NONE, Menu.CATEGORY_CONTAINER + order, title);
		item.setIcon(icon.drawable().actionBarSize());
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return item;
	}

	public MenuItem add(int titleResId, CvIcon icon, int order, Intent intent) {
		return add(titleResId, icon, order).setIntent(intent);
	}

	public MenuItem add(int titleResId, CvIcon icon, int order, MenuItem.OnMenuItemClickListener listener) {
		return add(titleResId, icon, order).setOnMenuItemClickListener(listener);
	}

	/**
	 * The item opens the web page as a dialog, titled with the path's title.
	 */
	public MenuItem addTurbolinks(PathSpec pathSpec, CvIcon icon, int order) {
		return add(pathSpec.getTitle(), icon, order).setIntent(DialogTurbolinks.intent(pathSpec));
	}

	public MenuItem addSecondary(int titleResId, int order, MenuItem.OnMenuItemClickListener listener) {
		return menu.add(Menu.NONE, Menu.NONE, Menu.CATEGORY_SECONDARY + order, titleResId)
				.setOnMenuItemClickListener(listener);
	}

	public boolean hasVisibleItems() {
		return menu.hasVisibleItems();
	}

	/**
	 * A click listener whose click always counts as handled.
	 */
	public static abstract class OnClickListener implements MenuItem.OnMenuItemClickListener {

		@Override
		public final boolean onMenuItemClick(MenuItem item) {
			onClick(item);
			return true;
		}

		protected abstract void onClick(MenuItem item);
	}

	/**
	 * Runs the action only for a signed-in user; others get the sign-in prompt for the given
	 * context.
	 */
	public static abstract class AuthorizedOnClickListener extends OnClickListener {
		private Context context;
		private SigninOptionContext signinOptionContext;

		public AuthorizedOnClickListener(Context context, SigninOptionContext signinOptionContext) {
			this.context = context;
			this.signinOptionContext = signinOptionContext;
		}

		@Override
		protected final void onClick(MenuItem item) {
			if (Credential.getInstance().exists())
				authorizedOnMenuItemClick(item);
			else
				LarvaeCheckOnClickListener.promptUnlockViaSignin(context, signinOptionContext);
		}

		protected abstract void authorizedOnMenuItemClick(MenuItem item);
	}
}
