/*
 * Static helpers that turn failed or unexpected HTTP and JSON responses into user-facing messages,
 * alerts and toasts, and report them silently to ErrorReporter unless the URL starts with the
 * error endpoint prefix. Generated messages come from ErrorReporter.userMessageFrom, while a reply
 * with code ERROR_WITH_MESSAGE shows the server's "msg" text instead.
 */
package com.dorsalio.util.io.http;

import android.content.Context;
import android.widget.Toast;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichContainer;
import com.dorsalio.app.constant.AsyncUnauthedRequests;
import com.dorsalio.app.constant.ResponseCodes;
import com.dorsalio.util.system.CvLog;
import com.dorsalio.util.system.ErrorReporter;
import com.dorsalio.view.common.ToastUtils;
import com.dorsalio.view.common.dialog.Alert;

import org.json.JSONException;

public final class HttpUtils {

    public enum HttpMethod {
        POST,
        PATCH,
        DELETE
    }

    /**
     * Returns false only for URLs beginning with AsyncUnauthedRequests.ERROR, so failures on those
     * URLs are logged but never passed to ErrorReporter by the helpers below.
     */
    public static boolean shouldReportErrorFor(String url) {
        CvLog.d(HttpUtils.class, "Detected error when connecting to URL: " + url);
        if (!url.startsWith(AsyncUnauthedRequests.ERROR)) {
            CvLog.d(HttpUtils.class, "Reporting error for: " + url);
            return true;
        } else {
            return false;
        }
    }

    public static String generateMessageForJsonError(String url, JSONException ex) {
        if (shouldReportErrorFor(url)) {
            ErrorReporter.getInstance().reportSilently("JSON error: " + url, ex);
        }
        return ErrorReporter.userMessageFrom(R.string.failure_incompatible_json);
    }

    public static String generateMessageForCodeError(HttpResponse r, int jsonCode) {
        if (shouldReportErrorFor(r.getUrl())) {
            String payload = r.asString();
            ErrorReporter.getInstance().reportSilently("Unexpected code (" + jsonCode + "): " + r.getUrl() + " returns: " + payload);
        }
        return ErrorReporter.userMessageFrom(App.str(R.string.failure_unexpected_code) + ": " + jsonCode);
    }

    /**
     * Reports the first JSON code of the response and discards the generated user message. Throws
     * JSONException if the body or its code can't be read.
     */
    public static void reportCodeError(HttpResponse r) throws JSONException {
        int code = r.asRestResponse().getFirstJsonCode();
        generateMessageForCodeError(r, code);
    }

    public static String generateMessageForSingleCodeError(HttpResponse r) throws JSONException {
        final int code = r.asRestResponse().getFirstJsonCode();
        return generateMessageForCodeError(r, code);
    }

    public static void alertMessagefulError(Context c, HttpResponse r) throws JSONException {
        String message = r.asRestResponse().getJsonResult().getString("msg");
        Alert.display(c, message);
    }

    public static void alertSingleCodeError(Context c, HttpResponse r) throws JSONException {
        String message = generateMessageForSingleCodeError(r);
        Alert.display(c, message);
    }

    /**
     * Logs the exception, reports it unless the URL is excluded, and shows the generic
     * incompatible-JSON message as a long toast. The public overloads below only supply the URL.
     */
    private static void alertJsonError(Context c, String url, JSONException e) {
        CvLog.e(HttpUtils.class, "JSON Error", e);
        final String message = generateMessageForJsonError(url, e);
        Toast.makeText(c, message, Toast.LENGTH_LONG).show();
    }

    public static void alertJsonError(Context c, HttpResponse r, JSONException e) {
        alertJsonError(c, r.getUrl(), e);
    }

    public static void alertJsonError(Context c, RestResponse r, JSONException e) {
        alertJsonError(c, r.getUrl(), e);
    }

    public static void reportJsonError(RestResponse r, JSONException e) {
        generateMessageForJsonError(r.getUrl(), e);
    }

    public static void toast(RichContainer s, RestResponse r) throws JSONException {
        final String message = r.getJsonResult().getString("msg");
        ToastUtils.showNormal(s, message);
    }

    /**
     * Picks the alert by the first JSON code. ERROR_WITH_MESSAGE shows the server's "msg" text,
     * while any other code shows the generated unexpected-code message and reports it.
     */
    public static void alertCommonError(Context s, HttpResponse r) throws JSONException {
        if (r.asRestResponse().getFirstJsonCode() == ResponseCodes.ERROR_WITH_MESSAGE) {
            alertMessagefulError(s, r);
        } else {
            alertSingleCodeError(s, r);
        }
    }

}
