/*
 * Logs errors on the device and, when the build enables reporting, posts them to the server with
 * the current log, all through one shared instance. Each report goes through log first. That
 * writes to the error log and, for users whose credential e-mail is in a fixed set, also posts a
 * debug notification. A server reply with the error-with-message code is shown to the user as a
 * notification, while failures to send or parse are only logged or ignored.
 */
package com.dorsalio.util.system;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.Ui;
import com.dorsalio.app.build.Build;
import com.dorsalio.app.constant.AsyncUnauthedRequests;
import com.dorsalio.app.constant.ResponseCodes;
import com.dorsalio.domain.user.Credential;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.HttpError;
import com.dorsalio.util.io.http.HttpResponse;
import com.dorsalio.util.io.http.Params;
import com.dorsalio.util.io.http.RestResponse;
import com.dorsalio.view.common.dialog.Alert;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;

/**
 * This singleton sends error reports to the server.
 * 
 */
public class ErrorReporter {

  public static ErrorReporter getInstance() {
    return ErrorReporter.instance;
  }

  private ErrorReporter() {
    this.powerUsers = new HashSet<String>();
    powerUsers.add("tester-one");
    powerUsers.add("tester-two");
  }

  /**
   * Packs the text and the whole current log into form fields; the message-only overload sends its
   * plain text here in place of a stack trace.
   */
  private Params buildParams(String stackTrace) {
    Params params = Params.create();
    params.put("error[message]", stackTrace);
    params.put("error[log]", CvLog.Reader.getLog());
    return params;
  }

  private static String getStackTrace(Throwable throwable) {
    Writer result = new StringWriter();
    throwable.printStackTrace(new PrintWriter(result));
    return result.toString();
  }

  /**
   * A blank line separates the message from the trace.
   */
  private Params buildParams(String message, Throwable throwable) {
    return buildParams(message + "\n\n" + getStackTrace(throwable));
  }

  private void submitError(String message, final Params params) {
    AsyncUnauthedRequests.errorPost(params, new HttpCallback() {
      @Override
      public void onHttpSuccess(HttpResponse result) {
        // Only a reply whose first JSON code is ERROR_WITH_MESSAGE reaches the user, as a
        // notification with the rejected title and the server's msg text; other codes are dropped.
        try {
          RestResponse restResponse = result.asRestResponse();
          if (restResponse.getFirstJsonCode() == ResponseCodes.ERROR_WITH_MESSAGE) {
            String jsonMessage = restResponse.getJsonResult().getString("msg");
            NotificationDrawer.putGenericMessage(5,
                Ui.str(R.string.error_reporting_rejected_title), jsonMessage,
                Alert.intent(jsonMessage));
          }
        } catch (JSONException e) {
          // Unparseable responses are ignored.
        }

      }

      @Override
      public void onHttpFailure(HttpError error) {
        log("Failed sending error report");
      }
    }).execute();
  }

  private void reportSilently(String message, Params params) {
    log(message);
    if (Build.INSTANCE.shouldReportErrors()) {
      submitError(message, params);
    }
  }

  /**
   * Prints the trace to standard error, then logs and maybe submits; an exception while building
   * or sending is caught and logged, so a reporting failure doesn't reach the caller as an
   * exception.
   */
  public void reportSilently(String message, Throwable throwable) {
    try {
      throwable.printStackTrace();
      reportSilently(message, buildParams(message, throwable));
    } catch (Exception e) {
      log("Failed reporting error: " + e);
    }
  }

  public void reportSilently(String message) {
    try {
      reportSilently(message, buildParams(message));
    } catch (Exception e) {
      log("Failed reporting error: " + e);
    }
  }

  /** Doesn't send report to our servers. Just logs the message to your device. */
  public void log(String message) {
    CvLog.e(this.getClass(), message);
    alertWhenTesting(message);
  }

  /**
   * Shows the message as a debug notification only to users in the fixed set; anyone else sees
   * nothing.
   */
  public void alertWhenTesting(String message) {
    if (shouldBeVerbose()) {
      NotificationDrawer.putGenericMessage(5, "Error Report (Debug Only)", message,
          Alert.intent(message));
    }
  }

  private boolean shouldBeVerbose() {
    return this.powerUsers.contains(Credential.getInstance().getEmail());
  }

  public static String userMessageFrom(int messageResId) {
    return userMessageFrom(App.str(messageResId));
  }

  /**
   * Appends the error-report suffix string after a blank line.
   */
  public static String userMessageFrom(String originalMessage) {
    return originalMessage + "\n\n" + App.str(R.string.error_report_suffix);
  }

  private static ErrorReporter instance = new ErrorReporter();

  private Set<String> powerUsers;

}
