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

    private NavigationSpinnerUpdater spinnerUpdater1;

    private NavigationSpinnerUpdater spinnerUpdater2;


    public PrimaryNavigation onCreate(FragmentActivity activity) {
        this.navigationSpinner = new NavigationSpinner(actionBar, activity);

        this.spinnerUpdater1 = new NavigationSpinnerUpdater();
        this.spinnerUpdater2 = new NavigationSpinnerUpdater();

        DbUtils.registerObserver(DataProvider.User.URIS, spinnerUpdater1);
        DbUtils.registerObserver(DataProvider.NotificationSummary.URIS, spinnerUpdater2);

        navigationSpinner.initContent(calculateNotificationCount(), getUnreadPmCount());
        return this;
    }

    public void onResume(FragmentActivity activity) {
        navigationSpinner.correctSelection(activity);
    }



    public void onDestroy(FragmentActivity activity) {
        App.nullSafeUnregisterContentObserver(spinnerUpdater1);
        App.nullSafeUnregisterContentObserver(spinnerUpdater2);
    }



    private class NavigationSpinnerUpdater extends ContentObserver {
        private NavigationSpinnerUpdater() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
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
