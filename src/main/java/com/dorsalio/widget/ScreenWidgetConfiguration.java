/*
 * Activity that configures a newly added widget by choosing a sort order and an update interval.
 * onCreate reads the widget id from the launching intent and presets a cancelled result, so
 * leaving without saving reports failure to the host. It then fills both spinners. The save button
 * stores the sort choice through WidgetConfiguration, returns RESULT_OK with the id, and schedules
 * refreshes through WidgetTimer: a repeating alarm for a positive hour count, otherwise a single
 * update.
 */
package com.dorsalio.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Spinner;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.app.analytics.Event;
import com.dorsalio.app.analytics.TrackingSpec;
import com.dorsalio.view.common.list.Text;
import com.dorsalio.view.common.list.TextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Maintains configuration options affecting the appearance and behavior of a widget.
 */
public class ScreenWidgetConfiguration extends RichActivity {

	/**
	 * Item id of the "never" option. Being negative, it fails the positive test on save, so the
	 * widget gets one immediate update instead of a repeating alarm.
	 */
	private static final int UPDATE_RATE_NEVER = -1;

	/**
	 * Stays INVALID_APPWIDGET_ID when the intent carries no id, and in that case save skips both
	 * the result and the scheduling.
	 */
	private int widgetId;

	public ScreenWidgetConfiguration() {
		this.widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	}

	private Intent createResultIntent() {
		final Intent intent = new Intent();
		// The widget id is echoed back in every result so the host knows which widget the answer
		// concerns.
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			widgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);

			// The cancelled result is set first, so backing out of the activity leaves it as the
			// answer the host receives.
			setResult(RESULT_CANCELED, createResultIntent());
		} else {
			finish();
		}

		setContentView(R.layout.widget_configuration);

		initDisplayModeSpinner();
		initUpdateRateSpinner();

		final Button saveButton = (Button) findViewById(R.id.save_button);
		saveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The value is the hour count given to the chosen option. For example, choosing 6
				// schedules alarms every 6 * 3600 = 21600 seconds.
				final int hourlyUpdateInterval = getUpdateRate();
				// Stores the sort strategy under the widget id; WidgetProvider.onUpdate fetches
				// posts only for widgets that have one stored.
				WidgetConfiguration.save(widgetId, hourlyUpdateInterval, getSortParam());

				if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
					setResult(RESULT_OK, createResultIntent());

					if (hourlyUpdateInterval > 0) {
						WidgetTimer.schedule(widgetId, hourlyUpdateInterval * 3600);
					} else {
						// Covers the "never" option (-1): the widget is refreshed once now and
						// then only on demand.
						WidgetTimer.scheduleOnce(widgetId);
					}
				}

				finish();
			}
		});
	}

	@Override
	protected TrackingSpec getTrackingSpec() {
		return new TrackingSpec(false, new Event("DisplayWidgetConfig"));
	}

	private int getUpdateRate() {
		return (int) getUpdateRateSpinner().getSelectedItemId();
	}

	private String getSortParam() {
		// The selected id is compared with the "hottest" string resource id; any other choice maps
		// to "latest". The result is sent to the server as the sort parameter.
		return getDisplayModeSpinner().getSelectedItemId() == R.string.tab_public_hottest ?
				"hottest" :
				"latest";
	}

	private Spinner getUpdateRateSpinner() {
		return (Spinner) findViewById(R.id.spinner_update_rate);
	}

	private Spinner getDisplayModeSpinner() {
		return (Spinner) findViewById(R.id.spinner_display_mode);
	}

	private void initUpdateRateSpinner() {
		final List<Text> options = new ArrayList<Text>();
		options.add(new Text(UPDATE_RATE_NEVER, R.string.option_update_rate_never));
		options.add(
				new Text(1, App.str(R.string.option_update_rate_hour, 1)));
		options.add(
				new Text(2, App.str(R.string.option_update_rate_hour, 2)));
		options.add(
				new Text(3, App.str(R.string.option_update_rate_hour, 3)));
		options.add(
				new Text(6, App.str(R.string.option_update_rate_hour, 6)));
		options.add(
				new Text(12, App.str(R.string.option_update_rate_hour, 12)));
		options.add(
				new Text(24, App.str(R.string.option_update_rate_hour, 24)));

		TextAdapter adapter = new TextAdapter(this, options);
		getUpdateRateSpinner().setAdapter(adapter);
		// The default selection is found through the adapter by the value 1, the one-hour option.
		getUpdateRateSpinner().setSelection(adapter.getPosition(1));
	}

	private void initDisplayModeSpinner() {
		// The options are listed in this order: hottest first, then latest.
		getDisplayModeSpinner().setAdapter(new TextAdapter(this, R.string.tab_public_hottest, R.string.tab_public_latest));
	}
}
