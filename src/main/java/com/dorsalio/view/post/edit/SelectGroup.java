package com.dorsalio.view.post.edit;

import android.app.Activity;
import android.database.ContentObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.dorsalio.app.App;
import com.dorsalio.view.common.TabHelper;

/**
 * A group of listed items the server can filter by, e.g. a tab of a list. Its param value is sent
 * with the list request.
 */
public interface SelectGroup {

	String getParamValue();

	/**
	 * A group shown as a tab. Tabs are enum constants: name() is the tab's tag and the value kept
	 * in the saved state.
	 */
	interface Tab extends SelectGroup {
		int getLabelResId();

		String name();
	}

	/**
	 * The tabs of one list screen. getAll() gives the tabs to show, the first one being the
	 * default; getTab() reads a tab back from its name.
	 */
	abstract class ViewHelper<T extends Tab> extends TabHelper {
		private String bundleKey;

		public ViewHelper(String bundleKey) {
			this.bundleKey = bundleKey;
		}

		public abstract T getTab(String name);

		public abstract T[] getAll();

		public T getDefault() {
			return getAll()[0];
		}

		/**
		 * Sets the tab host up with the shared tab content and returns the tab to show: the saved
		 * one, else the default.
		 */
		public T initView(Bundle savedInstanceState, Activity activity, TabHost tabHost, View tabContent) {
			init(tabHost, tabContent);
			return savedInstanceState != null && savedInstanceState.containsKey(bundleKey)
					? getTab(savedInstanceState.getString(bundleKey))
					: getDefault();
		}

		public void save(Bundle outState, T tab) {
			outState.putString(bundleKey, tab.name());
		}

		/**
		 * Adds the given tabs (all tabs when none are given) after any added by addTabSpec, shows
		 * the selected one, then lets the listener hear of tab changes.
		 */
		@SafeVarargs
		public final void initTabs(TabHost.OnTabChangeListener listener, T selected, T... tabs) {
			for (T tab : tabs.length > 0 ? tabs : getAll())
				addTab(tab.name(), App.str(tab.getLabelResId()));
			select(selected.name(), listener);
		}

		/**
		 * Adds a tab whose label carries the augment. Unregister the returned observer when done.
		 */
		public ContentObserver addTabSpec(T tab, TabHelper.TabLabelAugmenter augmenter) {
			return addTab(tab.name(), App.str(tab.getLabelResId()), augmenter);
		}

		public void switchTo(T tab) {
			switchTo(tab.name());
		}
	}
}
