/*
 * Fragment listing favorites beneath a header that cannot be selected. One FavoriteListController
 * serves as callbacks for two loaders, one for favorite metadata and one for members. The
 * controller fetches on first creation and from a refresh menu item. The menu also opens the fan
 * list screen, and DynamicOrderMenu rearranges the items each time before the menu is shown. The
 * controller is released in onDestroy.
 */
package com.dorsalio.view.favorite.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorsalio.R;
import com.dorsalio.app.RichFragment;
import com.dorsalio.app.analytics.Event;
import com.dorsalio.app.analytics.TrackingSpec;
import com.dorsalio.controller.favorite.list.FavoriteListController;
import com.dorsalio.view.common.menu.DynamicOrderMenu;

public class FragmentFavoriteList extends RichFragment {

	private FavoriteListController controller;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentLayout = inflater.inflate(R.layout.fragment_favorite_list, null);
		initViewsIn(fragmentLayout, inflater);
		return fragmentLayout;
	}

	private void initViewsIn(View fragmentLayout, LayoutInflater inflater) {
		ListView listView = (ListView) fragmentLayout.findViewById(R.id.list_favorite);
		// The header is passed isSelectable false so taps on it are ignored by the list.
		listView.addHeaderView(inflater.inflate(R.layout.listheader_favorite_list, null), null, false);

		controller = new FavoriteListController(this, fragmentLayout, listView);

		// Both loaders share the same controller as callbacks; their distinct ids are how the
		// controller tells the metadata and member results apart.
		getLoaderManager().initLoader(FavoriteListController.LOADER_FAVORITE_METADATA, null, controller);
		getLoaderManager().initLoader(FavoriteListController.LOADER_FAVORITE_MEMBER, null, controller);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fetch runs only on a fresh start, not when the fragment is recreated from saved
		// state.
		if (savedInstanceState == null) {
			controller.asyncRetrieveData();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate(R.menu.fragment_favorite_list, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		DynamicOrderMenu.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts as true so every recognised item reports handled; only the default branch clears
		// it, letting unknown items propagate.
		boolean handled = true;

		switch (item.getItemId()) {
			case R.id.menu_action_refresh_favorites:
				controller.asyncRetrieveData();
				break;

			case R.id.menu_action_list_fans:
				// Opens ScreenFanList through its intent factory, which sets no extras.
				startActivity(ScreenFanList.intent());
				break;

			default:
				handled = false;
				break;
		}

		return handled;
	}

	@Override
	public void onDestroy() {
		controller.onDestroy();
		super.onDestroy();
	}

	@Override
	protected TrackingSpec getTrackingSpec() {
		return new TrackingSpec(true, new Event("DisplayFavoriteList"));
	}

}
