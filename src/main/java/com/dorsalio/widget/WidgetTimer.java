/*
 * Schedules refresh broadcasts to WidgetProvider through AlarmManager. getUpdatePendingIntent
 * builds one PendingIntent per widget id, shared by schedule, scheduleOnce, stop and the widget's
 * refresh button. Because the intent is rebuilt the same way each time, cancel in stop matches the
 * alarm that schedule registered.
 */
package com.dorsalio.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import com.dorsalio.app.App;

public class WidgetTimer {

	private static final String URI_SCHEME = "dorsalio_widget";

	static PendingIntent getUpdatePendingIntent(int widgetId) {
		// Explicit: Android 8+ does not deliver an implicit broadcast to a manifest receiver.
		final Intent widgetUpdate = new Intent(App.context(), WidgetProvider.class);

		widgetUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		widgetUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { widgetId });

		/*
		 * So the PendingIntent is unique, and we can make as many as we want.
		 */
		widgetUpdate.setData(
				Uri.withAppendedPath(
						Uri.parse(URI_SCHEME + "://widget/id/"), String.valueOf(widgetId)));

		// FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent and refreshes its extras;
		// FLAG_IMMUTABLE stops senders from changing the intent.
		return PendingIntent
				.getBroadcast(App.context(), 0, widgetUpdate, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	static void schedule(int widgetId, int intervalInSeconds) {
		AlarmManager alarms = (AlarmManager) App.context().getSystemService(Context.ALARM_SERVICE);

		// ELAPSED_REALTIME alarms do not wake the device. The first trigger is now, and the
		// interval is given in milliseconds: 3 hours is 10800 seconds, or 10,800,000 ms.
		alarms.setRepeating(
				AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime(),
				intervalInSeconds * 1000,
				getUpdatePendingIntent(widgetId));
	}

	static void scheduleOnce(int widgetId) {
		AlarmManager alarms = (AlarmManager) App.context().getSystemService(Context.ALARM_SERVICE);

		// A single trigger at the current time, with no repeat.
		alarms.set(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime(),
				getUpdatePendingIntent(widgetId));
	}

	static void stop(int widgetId) {
		AlarmManager alarms = (AlarmManager) App.context().getSystemService(Context.ALARM_SERVICE);
		// Cancels whichever alarm holds a PendingIntent equal to this one, which the identical
		// per-widget data makes possible.
		alarms.cancel(getUpdatePendingIntent(widgetId));
	}
}
