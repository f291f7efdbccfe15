/*
 * After a soft login, fetches the user's sync state, then stores the user data and the main-tab
 * highlight notifications. It then chains a topic fetch whose list is saved as guilds. Both
 * callbacks are static and shared, and a failure in either request is ignored.
 */
package com.dorsalio.domain.common;

import com.dorsalio.app.constant.AsyncAuthedRequests;
import com.dorsalio.domain.highlight.DbHighlightNotification;
import com.dorsalio.domain.topic.TopicPeriodicFetcher;
import com.dorsalio.domain.user.User;
import com.dorsalio.guild.DbGuild;
import com.dorsalio.highlight.HighlightTab;
import com.dorsalio.user.model.DbUser;
import com.dorsalio.util.io.JObject;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.HttpError;
import com.dorsalio.util.io.http.HttpResponse;
import com.dorsalio.util.system.CvLog;
import com.dorsalio.view.share.setup.FacebookHelper;

import org.json.JSONException;

public class Prefetcher {
    /**
     * The topic fetch and the token extension sit outside the try, so they run even when parsing
     * the sync data fails.
     */
    private static final HttpCallback CALLBACK_USER = new HttpCallback() {
        @Override
        public void onHttpSuccess(HttpResponse response) {
            try {
                JObject result = response.asRestResponse().getJObject();
                User.update(DbUser.extractSyncData(result));
                DbHighlightNotification.save(result.getLongs("cmn"), HighlightTab.MAIN);
            } catch (JSONException e) {
                CvLog.e(getClass(), "Failed parsing user sync data", e);
            }

            // CALLBACK_TOPIC is read only when this callback runs, after class initialization, so
            // declaring it further down is fine.
            new TopicPeriodicFetcher().asyncRetrieveIfNecessary(CALLBACK_TOPIC);
            FacebookHelper.extendTokenAfterSyncingUserState();
        }

        @Override
        public void onHttpFailure(HttpError error) {
        }
    };

    private static final HttpCallback CALLBACK_TOPIC = new HttpCallback() {
        @Override
        public void onHttpSuccess(HttpResponse response) {
            try {
                DbGuild.save(response.asRestResponse().getList());
            } catch (JSONException e) {
                CvLog.e(getClass(), "Failed parsing topic data", e);
            }
        }

        @Override
        public void onHttpFailure(HttpError error) {
        }
    };

    /**
     * Nothing is fetched at startup, because every request here waits for the soft login.
     */
    public void onAppStarted() {
    }

    public void onSoftLoginDone() {
        AsyncAuthedRequests.userSyncStateGet(CALLBACK_USER).execute();
    }
}
