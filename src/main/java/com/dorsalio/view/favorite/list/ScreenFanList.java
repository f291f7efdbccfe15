/*
 * Activity that hosts FragmentFanList and shows an up arrow in the action bar. It passes its own
 * launch extras to the fragment as arguments.
 */
package com.dorsalio.view.favorite.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.view.common.menu.HasUp;

public class ScreenFanList extends RichActivity implements HasUp {

	public static Intent intent() {
		Intent intent = new Intent(App.context(), ScreenFanList.class);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature is requested before the fragment adds content, because window
		// features must be requested before content is set.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		initContentView(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public Intent getUpIntent() {
		return null;
	}

	private void initContentView(Bundle savedInstanceState) {
		// On recreation the fragment manager restores the existing fragment, so adding another
		// here would stack a duplicate.
		if (savedInstanceState == null) {
			FragmentFanList fragment = new FragmentFanList();
			// When launched through intent() there are no extras, so getExtras() returns null and
			// the fragment gets null arguments.
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}

}
