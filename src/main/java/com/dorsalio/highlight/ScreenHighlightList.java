/*
 * Activity showing the highlight list layout with a toolbar; intent() builds its launch intent
 * from the application context.
 */
package com.dorsalio.highlight;

import android.content.Intent;
import android.os.Bundle;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;

public class ScreenHighlightList extends RichActivity
{
	public static Intent intent()
	{
		Intent intent = new Intent(App.context(), ScreenHighlightList.class);
		// REORDER_TO_FRONT brings a running instance forward instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentWithToolbar(R.layout.screen_highlight_list, true);
	}
}
