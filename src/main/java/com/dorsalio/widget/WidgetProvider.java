/*
 * Handles widget lifecycle broadcasts. onUpdate, sent by the system or by WidgetTimer's alarms and
 * refresh button, starts WidgetHttpService for each configured widget with its stored sort
 * strategy. onDeleted cancels the widget's alarm, removes its stored configuration and stops the
 * download service.
 */
package com.dorsalio.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.dorsalio.app.App;
import com.dorsalio.util.system.CvLog;

/**
 * Wrapper around the methods declared in {@link AppWidgetProvider}.
 */
public class WidgetProvider extends AppWidgetProvider {

	@Override
	public void onEnabled(Context context) {
		CvLog.d(getClass(), "onEnabled()");
		super.onEnabled(context);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		CvLog.d(getClass(), "Updating " + appWidgetIds.length + " widgets");

		for (int appWidgetId : appWidgetIds) {
			try {
				// Widgets whose configuration has not been saved yet are skipped, so an update
				// that arrives before saving fetches nothing.
				if (WidgetConfiguration.isConfigured(appWidgetId)) {
					App.context().startService(
							WidgetHttpService.intent(appWidgetId,
									WidgetConfiguration.get(appWidgetId).getSortStrategy()));
				}
			} catch (Exception e) {
				CvLog.e(getClass(), "Failed updating: " + appWidgetId, e);
			}
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		CvLog.d(getClass(), "Deleting " + appWidgetIds.length + " widgets");

		for (int appWidgetId : appWidgetIds) {
			WidgetTimer.stop(appWidgetId);
			WidgetConfiguration.delete(appWidgetId);
			// Stops the service as a whole, not just the work for this widget.
			App.context().stopService(WidgetHttpService.intent());
		}

		super.onDeleted(context, appWidgetIds);
	}
}
