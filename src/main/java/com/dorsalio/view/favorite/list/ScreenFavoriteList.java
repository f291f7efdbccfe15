/*
 * Top-level activity for favorites. It inflates a fixed layout and delegates navigation to a
 * PrimaryNavigation object, forwarding the resume and destroy callbacks to it. Its up intent leads
 * to the post list.
 */
package com.dorsalio.view.favorite.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.view.common.actionbar.PrimaryNavigation;
import com.dorsalio.view.common.menu.HasUp;
import com.dorsalio.view.post.list.ScreenPostList;

public class ScreenFavoriteList extends RichActivity implements HasUp {

	private PrimaryNavigation primaryNavigation;

	public static Intent intent() {
		Intent intent = new Intent(App.context(), ScreenFavoriteList.class);
		// REORDER_TO_FRONT brings an existing instance of this activity forward instead of
		// stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, since window features cannot be requested after content is
		// set.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.screen_favorite_list);

		// onCreate returns the navigation object itself, which is kept so onResume and onDestroy
		// can reach the same instance.
		primaryNavigation = new PrimaryNavigation().onCreate(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		primaryNavigation.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Navigation is torn down before the superclass destroy while the activity is still
		// intact.
		primaryNavigation.onDestroy(this);
		super.onDestroy();
	}

	@Override
	public Intent getUpIntent() {
		return ScreenPostList.intent();
	}

}
