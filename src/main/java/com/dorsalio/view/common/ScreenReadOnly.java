/*
 * Carries a title and a text through intent extras and, on creation, puts them into the two labels
 * of a toolbar layout.
 */
package com.dorsalio.view.common;

import android.content.Intent;
import android.os.Bundle;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.view.common.menu.HasUp;

/**
 * General-purpose read-only screen showing a title and a text.
 * 
 */
public class ScreenReadOnly extends RichActivity implements HasUp {

	/**
	 * Both strings travel under the EXTRA_ keys below, which onCreate reads back for the title and
	 * text labels.
	 */
	public static Intent intent(String title, String text) {
		Intent intent = new Intent(App.context(), ScreenReadOnly.class);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_TEXT, text);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithToolbar(R.layout.screen_read_only, false);
		getLabel(R.id.label_title).setText(getStringParam(EXTRA_TITLE));
		getLabel(R.id.label_text).setText(getStringParam(EXTRA_TEXT));
	}

	private static final String EXTRA_TITLE = "title";
	private static final String EXTRA_TEXT = "text";

}
