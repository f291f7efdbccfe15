/*
 * Fragment that lists fans. It builds a ListView with two footers and hands it to a
 * FanListController, which also receives the loader callbacks. The controller fetches on first
 * creation and again from the refresh menu item. When an activity started from here returns
 * RESULT_OK, the fragment removes itself on dual-panel layouts or finishes its host activity
 * otherwise. The controller is created during onCreateView and released in onDestroy, so later
 * callbacks depend on the view having been built first.
 */
package com.dorsalio.view.favorite.list;

import android.app.Activity;
import android.content.Intent;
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
import com.dorsalio.controller.common.OldRetrieveStrategy;
import com.dorsalio.controller.favorite.list.FanListController;

public class FragmentFanList extends RichFragment {

	public static final String TAG = FragmentFanList.class.getName();
	private FanListController listController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is never called and the refresh item would not appear.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentLayout = inflater.inflate(R.layout.fragment_fan_list, null);
		initViewsIn(fragmentLayout, inflater);
		return fragmentLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fetch happens only on a fresh start. After a state restore it is skipped, and the
		// list relies on the loader registered in initViewsIn.
		if (savedInstanceState == null) {
			listController.asyncRetrieveData(OldRetrieveStrategy.REFRESH);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (getResources().getBoolean(R.bool.dual_panel)) {
				// Uses commitAllowingStateLoss so the removal does not throw if the result arrives
				// after the activity has saved its state.
				getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			}
			else {
				getActivity().finish();
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate(R.menu.fragment_fan_list, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		// Any other item returns false so the host activity or other fragments can still handle
		// it.
		if (R.id.menu_action_refresh_fans == item.getItemId()) {
			listController.asyncRetrieveData(OldRetrieveStrategy.REFRESH);
			handled = true;
		}

		return handled;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// The controller is released before the superclass teardown while the fragment is still
		// valid.
		listController.onDestroy();
		super.onDestroy();
	}

	@Override
	protected TrackingSpec getTrackingSpec() {
		return new TrackingSpec(true, new Event("DisplayFanList"));
	}

	private void initViewsIn(View fragmentLayout, LayoutInflater inflater) {
		ListView listView = (ListView) fragmentLayout.findViewById(R.id.list_fan);
		// The view-more footer is added as a normal, selectable row.
		listView.addFooterView(inflater.inflate(R.layout.listfooter_view_more, null));
		// The empty-list footer is passed isSelectable false, so tapping it does nothing.
		listView.addFooterView(inflater.inflate(R.layout.listfooter_fan_list_empty, null), null, false);

		listController = new FanListController(this, listView);

		// Loader id 0, with the controller as callbacks. It must be created before the list loads,
		// because onActivityCreated calls it.
		getLoaderManager().initLoader(0, null, listController);
	}

}
