/*
 * Receives C2DM push callbacks and turns them into local data and notification-drawer entries.
 * Registration results from the base receiver arrive in onRegistered and onUnregistered, which
 * send or delete the device's registration id on the server from App's main-thread handler.
 * Failures at any of these stages become setup-error entries in the drawer. Incoming messages go
 * through processPushData, which parses the "obj" extra and drops messages not addressed to the
 * logged-in user, then through consumePushData, which records post or conversation data and posts
 * or cancels a drawer entry. The static register and deregister methods start the round trip that
 * later lands in these callbacks.
 */
package com.dorsalio;

import android.content.Context;
import android.content.Intent;

import com.google.android.c2dm.C2DMBaseReceiver;
import com.google.android.c2dm.C2DMessaging;
import com.dorsalio.app.App;
import com.dorsalio.app.constant.AsyncAuthedRequests;
import com.dorsalio.app.constant.AsyncUnauthedRequests;
import com.dorsalio.app.constant.ParamValues;
import com.dorsalio.conversation.DbConversation;
import com.dorsalio.domain.highlight.DbHighlightNotification;
import com.dorsalio.domain.user.Credential;
import com.dorsalio.highlight.HighlightTab;
import com.dorsalio.highlight.ScreenHighlightList;
import com.dorsalio.util.io.JObject;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.HttpError;
import com.dorsalio.util.io.http.HttpResponse;
import com.dorsalio.util.io.http.Params;
import com.dorsalio.util.system.CvLog;
import com.dorsalio.util.system.ErrorReporter;
import com.dorsalio.util.system.NotificationDrawer;
import com.dorsalio.view.common.dialog.Alert;
import com.dorsalio.view.conversation.list.ScreenConversationList;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class C2DMReceiver extends C2DMBaseReceiver {

    /**
     * Passed both to the base receiver's constructor and to C2DMessaging.register, so both use the
     * same sender.
     */
    private static final String SENDER_ID = "YOUR_C2DM_SENDER_ID";

    public C2DMReceiver() {
        super(SENDER_ID);
    }

    /**
     * Called with a registration error id; the id is logged, turned into user-facing text and
     * shown as a setup error.
     */
    @Override
    public void onError(Context context, String errorId) {
        CvLog.e(getClass(), "C2DM registration error: " + errorId);
        String errorMessage = generateSetupErrorMessage(errorId);
        putNotificationSetupErrorInDrawer(errorMessage);
    }

    /**
     * Maps the five known error ids to their own strings. Any other id, such as INVALID_SENDER,
     * gives the generic prefix followed by that id, for example prefix + "INVALID_SENDER". Only
     * this fallback case is also reported silently through ErrorReporter.
     */
    private static String generateSetupErrorMessage(String errorId) {
        String errorMessage;
        if ("ACCOUNT_MISSING".equals(errorId)) {
            errorMessage = App.str(R.string.label_notification_setup_error_account_missing);
        } else if ("AUTHENTICATION_FAILED".equals(errorId)) {
            errorMessage = App.str(R.string.label_notification_setup_error_authentication_failed);
        } else if ("TOO_MANY_REGISTRATIONS".equals(errorId)) {
            errorMessage = App.str(R.string.label_notification_setup_error_too_many_registrations);
        } else if ("PHONE_REGISTRATION_ERROR".equals(errorId)) {
            errorMessage = App.str(R.string.label_notification_setup_error_phone_registration);
        } else if ("SERVICE_NOT_AVAILABLE".equals(errorId)) {
            errorMessage = App.str(R.string.label_notification_setup_error_service_not_available);
        } else {
            errorMessage = App.str(R.string.label_notification_setup_error_generic_prefix) + errorId;
            ErrorReporter.getInstance().reportSilently(errorMessage);
        }
        return errorMessage;
    }

    /**
     * Shared by every setup failure path: onError, server failures in onRegistered and
     * onUnregistered, and a failed register call. The drawer entry's intent opens an Alert
     * carrying the same text.
     */
    private static void putNotificationSetupErrorInDrawer(final String errorMessage) {
        NotificationDrawer.putGenericMessage(1, App
                .str(R.string.label_notification_setup_error_title), errorMessage, Alert
                .intent(errorMessage));
    }

    /**
     * Used for failures while handling a received message rather than during setup; it differs
     * from the setup helper in its title string and in the first argument, 2 instead of 1.
     */
    private static void putNotificationErrorInDrawer(final String errorMessage) {
        NotificationDrawer.putGenericMessage(2, App
                .str(R.string.label_notification_error_title), errorMessage, Alert
                .intent(errorMessage));
    }

    /**
     * Every incoming push is handed straight to processPushData; the context is not used.
     */
    @Override
    protected void onMessage(Context context, Intent intent) {
        processPushData(intent);
    }

    private void deactivatePush() {
        App.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AsyncUnauthedRequests.pushDeactivationPost(new HttpCallback() {
                    @Override
                    public void onHttpSuccess(HttpResponse response) {
                        CvLog.d(getClass(), "Push deactivation succeeded");
                    }

                    @Override
                    public void onHttpFailure(HttpError error) {
                        CvLog.d(getClass(), "Push deactivation failed");
                    }
                }, Params.notification()).execute();
            }
        });
    }

    /**
     * Parses the JSON in the "obj" extra and consumes it only if the "tui" list holds the current
     * user's id. For example, tui [5, 9] with a logged-in id of 9 is consumed, while an id of 7
     * drops the message without any notification. A JSONException thrown here or from
     * consumePushData is logged and shown as an incompatible-JSON drawer error instead of
     * propagating.
     */
    private void processPushData(Intent intent) {
        final String data = intent.getStringExtra("obj");
        CvLog.d(getClass(), "Push message received: " + data);
        try {
            JObject obj = new JObject(data);
            List<Long> targetUserIds = obj.getLongs("tui");
            if (targetUserIds.contains(Credential.getInstance().getId())) {
                consumePushData(obj);
            }
        } catch (JSONException e) {
            CvLog.e(getClass(), "Incompatible push notification JSON ", e);
            final String errorMessage = App.str(R.string.label_notification_error_incompatible_json,
                    App.str(R.string.failure_incompatible_json));
            putNotificationErrorInDrawer(errorMessage);
        }
    }

    /**
     * Dispatches on "typ". Post types store the "psi" ids as MAIN-tab highlight notifications.
     * "message" stores the number of "cni" conversation ids as the unread count, so [12, 40, 41]
     * gives 3. Any other type only gets an Alert intent. "dat" is read before the type is checked,
     * so it is read for every type.
     */
    private void consumePushData(JObject pushMessage) throws JSONException {
        String type = pushMessage.getString("typ");
        JObject dataObj = pushMessage.getObject("dat");
        JObject alertObj = pushMessage.getNullableObject("alr");
        CvLog.i(getClass(), "Received notification for: " + type);
        Intent targetActivity;
        // A type matches either the literal "post" or any entry in NOTIFICATION_TYPES_POST.
        if ("post".equals(type) || ParamValues.NOTIFICATION_TYPES_POST.contains(type)) {
            List<Long> postIds = dataObj.getLongs("psi");
            DbHighlightNotification.save(postIds, HighlightTab.MAIN);
            targetActivity = ScreenHighlightList.intent();
        } else if ("message".equals(type)) {
            List<Long> conversationIds = dataObj.getLongs("cni");
            DbConversation.saveUnreadCount(conversationIds.size());
            targetActivity = ScreenConversationList.intent();
        } else {
            // Without "alr" there is nothing to show; the drawer entry is cancelled below.
            targetActivity = alertObj == null ? null : Alert.intent(alertObj.getString("msg"));
        }

        CvLog.i(getClass(), "Consuming message with alert: " + alertObj);
        // Both branches pass the type string to NotificationDrawer. Without "alr" the entry for
        // that type is cancelled; otherwise one is posted with "ttl" as title, "msg" as text and
        // the target intent chosen above.
        if (alertObj == null) {
            NotificationDrawer.cancel(type);
        } else {
            String title = alertObj.getString("ttl");
            String msg = alertObj.getString("msg");
            NotificationDrawer.putGeneric(3, type, title, msg,
                    targetActivity);
        }
    }

    /**
     * Runs after the base class has handled the new registration id. The id is then sent to the
     * server as android_push_setting[registration_id], added on top of the notification params.
     */
    @Override
    public void onRegistered(Context context, final String deviceRegistrationId) throws IOException {
        super.onRegistered(context, deviceRegistrationId);
        CvLog.d(getClass(), "C2DM registration successful: " + deviceRegistrationId);

        final Params params = Params.notification().put("android_push_setting[registration_id]",
                deviceRegistrationId);

        // The request is started from a Runnable posted to App's main-thread handler rather than
        // from the thread this callback runs on. Success needs no action; on failure the HTTP
        // error message is shown as a setup error.
        App.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AsyncAuthedRequests.notificationSettingPost(params, new HttpCallback() {
                    @Override
                    public void onHttpSuccess(HttpResponse response) {
                    }

                    @Override
                    public void onHttpFailure(HttpError error) {
                        String errorMessage = error.getMessage();
                        putNotificationSetupErrorInDrawer(errorMessage);
                    }
                }).execute();
            }
        });
    }

    /**
     * Mirrors onRegistered. After the base class handles unregistration, the server-side
     * notification setting is deleted, again from the main-thread handler, and failures are shown
     * as setup errors.
     */
    @Override
    public void onUnregistered(Context context) {
        super.onUnregistered(context);
        CvLog.d(getClass(), "C2DM deregistration successful");

        App.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AsyncAuthedRequests.notificationSettingDelete(new HttpCallback() {
                    @Override
                    public void onHttpSuccess(HttpResponse response) {
                    }

                    @Override
                    public void onHttpFailure(HttpError error) {
                        String errorMessage = error.getMessage();
                        putNotificationSetupErrorInDrawer(errorMessage);
                    }
                }).execute();
            }
        });
    }

    /**
     * Starts registration; the outcome arrives later in onRegistered or onError. A false return
     * from C2DMessaging.register is reported at once as the service-missing setup error.
     */
    public static void register() {
        if (!C2DMessaging.register(App.context(), SENDER_ID)) {
            final String errorMessage = App
                    .str(R.string.label_notification_setup_error_c2dm_service_missing);
            putNotificationSetupErrorInDrawer(errorMessage);
        }
    }

    /**
     * Starts unregistration; completion arrives in onUnregistered, which removes the server-side
     * setting.
     */
    public static void deregister() {
        C2DMessaging.unregister(App.context());
    }
}
