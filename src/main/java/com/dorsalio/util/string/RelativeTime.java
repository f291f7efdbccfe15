/*
 * Turns an elapsed span, or a past epoch timestamp, into a localized "ago" phrase. It picks the
 * largest unit whose threshold the span is under and takes the wording from string resources
 * through App.str.
 */
package com.dorsalio.util.string;

import com.dorsalio.R;
import com.dorsalio.app.App;

public class RelativeTime {

	public static String forTimestamp(long timestampInSeconds) {
		// The timestamp is in seconds and the clock in milliseconds, so the timestamp is scaled up
		// before subtracting; a future timestamp gives a negative span.
		long timeSpanInSeconds = (System.currentTimeMillis() - timestampInSeconds * 1000) / 1000;
		return forTimeSpan(timeSpanInSeconds);
	}

	public static String forTimeSpan(long timeSpanInSeconds) {
		// Months count as 30 days, years as 12 such months
		String r;
		// Zero and negative spans both land here.
		if (timeSpanInSeconds < 1L) {
			r = App.str(R.string.relativetime_1_second_ago);
		} else if (timeSpanInSeconds < 60L) {
			r = App.str(R.string.relativetime_less_than_1_minute_ago);
		} else if (timeSpanInSeconds < 3600L) {
			int diff = (int) (timeSpanInSeconds / 60L);
			r = diff == 1 ? App.str(R.string.relativetime_1_minute_ago) : App.str(R.string.relativetime_minutes_ago, Integer.valueOf(diff));
		} else if (timeSpanInSeconds < 86400L) {
			int diff = (int) (timeSpanInSeconds / 60L / 60L);
			r = diff == 1 ? App.str(R.string.relativetime_1_hour_ago) : App.str(R.string.relativetime_hours_ago, Integer.valueOf(diff));
		} else if (timeSpanInSeconds < 604800L) {
			int diff = (int) (timeSpanInSeconds / 60L / 60L / 24L);
			r = diff == 1 ? App.str(R.string.relativetime_yesterday) : (diff == 7) ? App.str(R.string.relativetime_last_week) : App.str(R.string.relativetime_days_ago, Integer.valueOf(diff));
		} else if (timeSpanInSeconds < 2592000L) {
			// Covers 7 to 29 days: 10 days (864000 s) gives diff 1 and "last week", while 20 days
			// gives 2 weeks.
			int diff = (int) (timeSpanInSeconds / 60L / 60L / 24L / 7L);
			r = diff == 1 ? App.str(R.string.relativetime_last_week) : App.str(R.string.relativetime_weeks_ago, Integer.valueOf(diff));
		} else if (timeSpanInSeconds < 31104000L) {
			// Covers 30 to 359 days, since the upper bound 31104000 is 360 days.
			int diff = (int) (timeSpanInSeconds / 60L / 60L / 24L / 30L);
			r = diff == 1 ? App.str(R.string.relativetime_last_month) : App.str(R.string.relativetime_months_ago, Integer.valueOf(diff));
		} else {
			int diff = (int) (timeSpanInSeconds / 60L / 60L / 24L / 30L / 12L);
			// Only spans of 360 to 719 days give "last year"; anything longer gets the generic
			// older-than-a-year text.
			r = diff == 1 ? App.str(R.string.relativetime_last_year) : App.str(R.string.relativetime_older_than_1_year);
		}
		return r;
	}
	
	public static long toAbsolute(long timeSpanInSeconds) {
		// Unlike forTimestamp, the result is in milliseconds: the current time plus the span
		// converted from seconds.
		return System.currentTimeMillis() + 1000L*timeSpanInSeconds;
	}
}
