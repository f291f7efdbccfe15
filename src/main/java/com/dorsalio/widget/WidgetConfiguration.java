/*
 * Keeps each widget's sort strategy in a private SharedPreferences file, with one key per widget
 * id built from FIELD_PATTERN_SORT_STRATEGY. save writes the key, get reads it into a new
 * instance, and delete removes it. isConfigured treats a widget as set up exactly when a strategy
 * is stored for it.
 */
package com.dorsalio.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorsalio.app.App;

/**
 * Holds user preferences for a specific widget.
 */
public class WidgetConfiguration {

	/**
	 * Formatted with the widget id; for example, widget 42 uses the key "SortStrategy-42".
	 */
	private static final String FIELD_PATTERN_SORT_STRATEGY = "SortStrategy-%d";

	private String sortStrategy;

	String getSortStrategy() {
		return sortStrategy;
	}

	static boolean isConfigured(int widgetId) {
		return get(widgetId).sortStrategy != null;
	}

	static WidgetConfiguration get(int widgetId) {
		WidgetConfiguration state = new WidgetConfiguration();

		final SharedPreferences config = App.context().getSharedPreferences(
				"com.dorsalio.domain.prefs.Widget",
				Context.MODE_PRIVATE);

		// A missing key yields null, which is the value isConfigured tests for.
		state.sortStrategy = config.getString(String.format(FIELD_PATTERN_SORT_STRATEGY, widgetId), null);

		return state;
	}

	static void delete(int widgetId) {
		final SharedPreferences.Editor config = App.context().getSharedPreferences(
				"com.dorsalio.domain.prefs.Widget",
				Context.MODE_PRIVATE).edit();

		config.remove(String.format(FIELD_PATTERN_SORT_STRATEGY, widgetId));
		// commit writes to storage synchronously before it returns.
		config.commit();
	}

	static void save(int widgetId, int updateRate, String sortStrategy) {
		final SharedPreferences.Editor config = App.context().getSharedPreferences(
				"com.dorsalio.domain.prefs.Widget",
				Context.MODE_PRIVATE).edit();

		config.putString(String.format(FIELD_PATTERN_SORT_STRATEGY, widgetId), sortStrategy);
		config.commit();
	}
}
