package com.dorsalio.view.common;

import android.content.res.ColorStateList;
import android.database.ContentObserver;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.dorsalio.R;
import com.dorsalio.app.Ui;
import com.dorsalio.domain.contentprovider.DataUris;
import com.dorsalio.util.io.DbUtils;
import com.dorsalio.util.string.StringUtils;

/**
 * Drives a TabHost whose tabs all show one shared content view, so switching tabs only changes
 * what the content shows. Tabs are known by tag.
 */
public class TabHelper {

	/**
	 * Adds live text to a tab's label, e.g. a count: "Label (3)". The label is rebuilt whenever
	 * the observed data changes.
	 */
	public interface TabLabelAugmenter {
		DataUris getObserverdUri();

		String getAugment();
	}

	private TabHost tabHost;
	private View tabContent;

	protected void init(TabHost tabHost, View tabContent) {
		this.tabHost = tabHost;
		this.tabContent = tabContent;
		tabHost.setup();
	}

	public View findView(int id) {
		return tabContent.findViewById(id);
	}

	/**
	 * The label is a view of our own, so that addTab with an augmenter can change it later.
	 */
	protected TextView addTab(String tag, String label) {
		TextView indicator = new TextView(tabHost.getContext());
		indicator.setText(label);
		indicator.setGravity(Gravity.CENTER);
		indicator.setPadding(0, Ui.dimen(R.dimen.padding_large), 0, Ui.dimen(R.dimen.padding_large));
		indicator.setTextColor(new ColorStateList(
				new int[][] { { android.R.attr.state_selected }, {} },
				new int[] { Ui.color(R.color.clickable_blue), Ui.color(R.color.subtle_gray) }));
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return tabContent;
			}
		}));
		return indicator;
	}

	/**
	 * Must be called on the UI thread: the returned observer, which the caller unregisters, runs
	 * there.
	 */
	protected ContentObserver addTab(String tag, final String label, final TabLabelAugmenter augmenter) {
		final TextView indicator = addTab(tag, augment(label, augmenter));
		ContentObserver observer = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				indicator.setText(augment(label, augmenter));
			}
		};
		DbUtils.registerObserver(augmenter.getObserverdUri(), observer);
		return observer;
	}

	private static String augment(String label, TabLabelAugmenter augmenter) {
		String augment = augmenter.getAugment();
		return StringUtils.hasText(augment) ? label + " (" + augment + ")" : label;
	}

	/**
	 * Selects the tab first and installs the listener after, so the initial selection does not
	 * reach it.
	 */
	protected void select(String tag, TabHost.OnTabChangeListener listener) {
		tabHost.setCurrentTabByTag(tag);
		tabHost.setOnTabChangedListener(listener);
	}

	/**
	 * The listener hears of the switch if the tab changes.
	 */
	protected void switchTo(String tag) {
		tabHost.setCurrentTabByTag(tag);
	}
}
