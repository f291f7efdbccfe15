/*
 * Opens the signed-in user's own profile by hosting a FragmentMeView under a toolbar.
 */
package com.dorsalio.user.view;

import android.content.Intent;
import android.os.Bundle;

import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.app.RichFragment;

/**
 * View the currently logged in user's profile.
 *
 */
public class ScreenMeView extends RichActivity {
	
	public static Intent intent() {
    Intent intent = new Intent(App.context(), ScreenMeView.class);
		// Brings an existing instance of this screen forward instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    intent.putExtra("allowAutoRetrieve", true);
		return intent;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragmentWithToolbar(createNewIntentFragment(), true, savedInstanceState);
	}

	@Override
	protected RichFragment createNewIntentFragment() {
    // Every new intent gets a fresh FragmentMeView.
    return new FragmentMeView();
	}
}
