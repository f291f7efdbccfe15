package com.dorsalio.view.common.list;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ScrollAwareFabBehavior extends FloatingActionButton.Behavior {

	private static ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
	private ScheduledFuture task;
	private boolean previouslyShown;

	public ScrollAwareFabBehavior(Context context, AttributeSet attrs) {
		super();
	}

	@Override
	public boolean onStartNestedScroll(final CoordinatorLayout coordinatorLayout,
									   final FloatingActionButton child,
									   View directTargetChild, View target,
									   int nestedScrollAxes) {
		// Cancels any pending delayed show; previouslyShown is recorded only while no task is
		// pending.
		if (task != null && !task.isDone())
			task.cancel(true);
		else
			previouslyShown = child.isShown();

		child.hide();

		// Vertical scrolls are always accepted so this behavior also gets the matching stop
		// callback.
		return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super
			.onStartNestedScroll(coordinatorLayout, child, directTargetChild,
								 target, nestedScrollAxes);
	}

	@Override
	public void onStopNestedScroll(CoordinatorLayout coordinatorLayout,
								   final FloatingActionButton child, View target) {
		super.onStopNestedScroll(coordinatorLayout, child, target);

		if (previouslyShown) {
			// Shows the button again one second after scrolling stops: the single shared executor
			// thread waits, then hands the showing to the button's UI thread.
			task = executor.schedule(new Runnable() {
				@Override
				public void run() {
					child.post(new Runnable() {
						@Override
						public void run() {
							child.show();
						}
					});
				}
			}, 1, TimeUnit.SECONDS);
		}
	}
}
