/*
 * Runs a startup handshake with the server. It sends unauthenticated handshake parameters, which
 * the rating reminder tracker may add to, then checks the reply's recommended client version and
 * merges its nudges. Problems found in the reply become a notification in the drawer. A failed
 * request is only logged.
 */
package com.dorsalio.domain.common;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.constant.AsyncUnauthedRequests;
import com.dorsalio.nudge.Nudges;
import com.dorsalio.nudge.RatingReminderTracker;
import com.dorsalio.util.io.JObject;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.HttpError;
import com.dorsalio.util.io.http.HttpResponse;
import com.dorsalio.util.io.http.HttpUtils;
import com.dorsalio.util.io.http.Params;
import com.dorsalio.util.io.http.RestResponse;
import com.dorsalio.util.system.CvLog;
import com.dorsalio.util.system.NotificationDrawer;
import com.dorsalio.view.common.dialog.Alert;

import org.json.JSONException;

public class Handshaker {
    public void onAppStarted() {
        // The params are built before the request so the tracker can add its fields to them.
        Params params = RatingReminderTracker.getInstance().augmentsParams(Params.create());
        AsyncUnauthedRequests.handshake(params, new HttpCallback() {
            // Appends the hint after a blank line when one is given. Every error uses id 7 and the
            // same title, and the message also goes into the alert intent.
            private void notifyError(String message, String hint) {
                if (hint != null) {
                    message = message + "\n\n" + hint;
                }
                NotificationDrawer.putGenericMessage(7, App.str(R.string.error_handshaking_upgrade_required), message, Alert.intent(message));
            }

            @Override
            public void onHttpSuccess(HttpResponse response) {
                try {
                    RestResponse actual = response.asRestResponse();
                    if (actual.isAllOk()) {
                        JObject result = actual.getJResult();

                        // the client is incompatible when the server recommends a newer internal version
                        int clientVersion = 6;
                        int recommendedClientVersion = result.getInt("rcv");
                        if (recommendedClientVersion > clientVersion) {
                            notifyError(App.str(R.string.error_handshaking_client_version_incompatible), null);
                        }

                        // Runs whether or not the version notice fired, so an outdated client
                        // still receives nudges.
                        Nudges.mergeFrom(result.getArray("ndg"));
                    } else {
                        // A reply that is not all OK is reported by its error code, with the
                        // upgrade reminder as the hint.
                        notifyError(HttpUtils.generateMessageForSingleCodeError(response), App.str(R.string.error_handshaking_upgrade_reminder));
                    }
                } catch (JSONException e) {
                    // If parsing throws before the merge, the nudges from this reply are not
                    // merged.
                    notifyError(HttpUtils.generateMessageForJsonError(response.getUrl(), e), App.str(R.string.error_handshaking_upgrade_reminder));
                }
            }

            @Override
            public void onHttpFailure(HttpError error) {
                // Request failures show no notification and only leave a log entry.
                CvLog.e(getClass(), "Failed handshaking: " + error.getMessage());
            }
        }).execute();
    }
}
