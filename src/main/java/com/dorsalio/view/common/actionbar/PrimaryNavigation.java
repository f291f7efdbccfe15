/*
 * Keeps the navigation spinner in step with stored data. onCreate builds the spinner with the
 * current notification and unread-conversation counts. It also registers one observer on user URIs
 * and one on notification-summary URIs, and each rebuilds the spinner items when its data changes.
 * onDestroy unregisters both observers, pairing with onCreate.
 */
package com.dorsalio.view.common.actionbar;

import android.app.ActionBar;
import android.database.ContentObserver;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.dorsalio.app.App;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.domain.highlight.HighlightDataUtils;
import com.dorsalio.domain.user.User;
import com.dorsalio.util.io.DbUtils;

public class PrimaryNavigation {

    private ActionBar actionBar;

    private NavigationSpinner navigationSpinner;

    private NavigationSpinnerUpdater userSpinnerUpdater;

    private NavigationSpinnerUpdater notificationSpinnerUpdater;


    public PrimaryNavigation onCreate(FragmentActivity activity) {
        this.navigationSpinner = new NavigationSpinner(actionBar, activity);

        this.userSpinnerUpdater = new NavigationSpinnerUpdater();
        this.notificationSpinnerUpdater = new NavigationSpinnerUpdater();

        DbUtils.registerObserver(DataProvider.User.URIS, userSpinnerUpdater);
        DbUtils.registerObserver(DataProvider.NotificationSummary.URIS, notificationSpinnerUpdater);

        navigationSpinner.initContent(calculateNotificationCount(), getUnreadPmCount());
        return this;
    }

    public void onResume(FragmentActivity activity) {
        navigationSpinner.correctSelection(activity);
    }



    public void onDestroy(FragmentActivity activity) {
        App.nullSafeUnregisterContentObserver(userSpinnerUpdater);
        App.nullSafeUnregisterContentObserver(notificationSpinnerUpdater);
    }



    private class NavigationSpinnerUpdater extends ContentObserver {
        private NavigationSpinnerUpdater() {
            // new Handler() binds to the looper of the calling thread, so onChange runs on the
            // thread that created the observer.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            // Both observers do the same full rebuild, re-reading both counts whichever data
            // changed.
            navigationSpinner.reinitContent(calculateNotificationCount(),getUnreadPmCount());
        }
    }

    private int calculateNotificationCount() {
        return HighlightDataUtils.countMainSummaries();
    }

    private int getUnreadPmCount(){
        return User.getInstance().getUnreadConversationCount();
    }


}
