/*
 * Tracks when topics were last retrieved by storing a millisecond timestamp in the topic
 * preferences file and comparing it with a seven-day validity window.
 */
package com.dorsalio.domain.topic;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorsalio.app.App;
import com.dorsalio.domain.prefs.PrefNames;
import com.dorsalio.util.io.http.HttpCallback;

import java.util.Calendar;

public class TopicPeriodicFetcher {
	private static final int VALIDITY_DURATION_IN_DAYS = 7;
	private static final String PREF_LAST_RETRIEVED = "LastRetrieved";

	private Calendar getLastRetrieved () {
		SharedPreferences settings = App.context().getSharedPreferences(PrefNames.TOPIC, Context.MODE_PRIVATE);
		Calendar lastRetrieved = Calendar.getInstance();
		// Defaults to 0, the epoch, so a timestamp that was never saved counts as outdated.
		long retrievedInMillis = settings.getLong(PREF_LAST_RETRIEVED, 0);
		lastRetrieved.setTimeInMillis(retrievedInMillis);
		return lastRetrieved;
	}

	private boolean lastRetrivalOutdated () {
		Calendar threshold = Calendar.getInstance();
		threshold.add(Calendar.DAY_OF_MONTH, -1 * VALIDITY_DURATION_IN_DAYS);
		// True when the stored time is before now minus seven days; a retrieval eight days ago is
		// outdated, one six days ago is not.
		return threshold.after(getLastRetrieved());
	}

	public void asyncRetrieveIfNecessary (HttpCallback callback) {
	}

	private void saveLastRetrieval () {
		SharedPreferences settings = App.context().getSharedPreferences(PrefNames.TOPIC, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(PREF_LAST_RETRIEVED, Calendar.getInstance().getTimeInMillis());
		editor.commit();
	}
}
