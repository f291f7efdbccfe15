/*
 * Answers whether this app's own process appears in the activity manager's list, either in the
 * foreground or at any importance. The foreground check runs the same scan on an AsyncTask and
 * waits for it, turning an interrupted or failed wait into false.
 */
package com.dorsalio.util.system;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.AsyncTask;

import com.dorsalio.app.App;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class ProcessChecker {

	public ProcessChecker() {
	}

	/**
	 * Blocks waiting for an async call, be careful not to call from the backing
	 * thread.
	 */
	public static boolean isOnForeground() {
		boolean onForeground = false;
		try {
			Boolean check = new AsyncTask<Context, Void, Boolean>() {

				@Override
				protected Boolean doInBackground(Context... params) {
					return isAppOnForeground();
				}

				private boolean isAppOnForeground() {
					boolean result = false;
					Context context = App.context();
					ActivityManager activityManager = (ActivityManager) context
							.getSystemService(Context.ACTIVITY_SERVICE);
					List<RunningAppProcessInfo> appProcesses = activityManager
							.getRunningAppProcesses();
					// The process list can be null; that case counts as not in the foreground.
					if (appProcesses != null) {
						String packageName = context.getPackageName();
						for (RunningAppProcessInfo appProcess : appProcesses) {
							// A match needs both foreground importance and a process name equal to
							// the package name, so a process with a different name does not count.
							if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
									&& appProcess.processName
											.equals(packageName)) {
								result = true;
								break;
							}
						}
					}
					return result;
				}

			}.execute().get();
			onForeground = check.booleanValue();
		} catch (ExecutionException e) {
		} catch (InterruptedException e) {
		}
		return onForeground;
	}

	public boolean isAppRunning() {
		boolean result = false;
		Context context = App.context();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses != null) {
			String packageName = context.getPackageName();
			for (RunningAppProcessInfo appProcess : appProcesses) {
				// Unlike the foreground check, importance is ignored here and a name match alone
				// is enough.
				if (appProcess.processName.equals(packageName)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

}
