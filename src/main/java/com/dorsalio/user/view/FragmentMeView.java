/*
 * Shows the signed-in user's own profile and post list. onCreateView builds the MeViewController,
 * which owns the list, and getPostListController hands that controller's list to the base
 * fragment. The edit-profile menu item stays hidden until enableEditProfileMenuItem sets
 * canEditProfile. That flag is written to the saved state bundle and read back in
 * onActivityCreated, so it survives recreation. enableEditProfileMenuItem touches the menu item
 * directly, so onCreateOptionsMenu must already have run.
 */
package com.dorsalio.user.view;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dorsalio.R;
import com.dorsalio.app.analytics.Event;
import com.dorsalio.app.analytics.TrackingSpec;
import com.dorsalio.common.view.CvIcon;
import com.dorsalio.controller.post.list.PostListController;
import com.dorsalio.user.controller.MeViewController;
import com.dorsalio.view.common.menu.CvMenu;
import com.dorsalio.view.post.list.AbstractFragmentPostList;
import com.dorsalio.view.profile.edit.ScreenProfileEdit;

public class FragmentMeView extends AbstractFragmentPostList {
  /**
   * Bundle key for canEditProfile across recreation.
   */
  private static final String BUNDLE_CAN_EDIT_PROFILE = "canEditProfile";

  private MeViewController controller;

	private MenuItem editProfileMenuItem;

	/**
	 * Starts false, so the edit item is hidden until the controller enables it.
	 */
	private boolean canEditProfile = false;

  public FragmentMeView() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentLayout = inflater.inflate(R.layout.fragment_member_view, null);

		RecyclerView postListView = (RecyclerView) fragmentLayout.findViewById(R.id.list_common);
    controller = new MeViewController(this, postListView);

		return fragmentLayout;
	}

  @Override
  public PostListController getPostListController() {
    return controller.getPostListController();
  }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// On first creation there is no bundle, and the flag keeps its false default.
		if (savedInstanceState != null) {
			canEditProfile = savedInstanceState.getBoolean(BUNDLE_CAN_EDIT_PROFILE);
		}
	}


	/*****************************************************************************************
	 * Menu Handling
	 */

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    // The item opens the profile edit screen and is placed at menu order 2.
    editProfileMenuItem = new CvMenu(menu, this)
      .add(R.string.menu_action_edit_profile, CvIcon.cv_edit, 2, ScreenProfileEdit.intent());
		// Applies a flag that may have been restored or set before the menu existed.
		updateEditProfileMenuItemStatus();
	}


  /*****************************************************************************************
   * Lifecycle Callbacks
   */

	@Override
	public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

		outState.putBoolean(BUNDLE_CAN_EDIT_PROFILE, canEditProfile);
	}

  /**
   * Adds nothing beyond the superclass behaviour.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
  }

	
	/*****************************************************************************************
	 * Analytics Tracking
	 */

	@Override
	protected TrackingSpec getTrackingSpec() {
		return new TrackingSpec(false, new Event("DisplayProfileView"));
	}
	

	/*****************************************************************************************
	 * Profile Editing Functionality
	 */
	
	public void enableEditProfileMenuItem() {
		canEditProfile = true;
		// Refreshes visibility at once when the menu item already exists.
		updateEditProfileMenuItemStatus();
	}
	
	private void updateEditProfileMenuItemStatus() {
		editProfileMenuItem.setVisible(canEditProfile);
	}
}
