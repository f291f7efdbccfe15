/*
 * Runs the sign-in request behind a progress dialog and records the result. ScreenSignin starts it
 * through intent(...) with the typed email and password. onCreate posts them as session fields.
 * HttpSigninCallback then either calls signInDone and opens the post list, or shows an error, and
 * closes the dialog in both cases. signInDone is public and static, so its persistence and
 * follow-up steps can run outside this dialog. It stores the recent email under the same
 * preferences file and key that ScreenSignin reads to prefill its email field.
 */
package com.dorsalio.view.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dorsalio.C2DMReceiver;
import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.constant.AsyncUnauthedRequests;
import com.dorsalio.domain.user.Credential;
import com.dorsalio.domain.user.User;
import com.dorsalio.util.io.http.AsyncHttpQueuer;
import com.dorsalio.util.io.http.HttpAsyncPost;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.HttpError;
import com.dorsalio.util.io.http.HttpResponse;
import com.dorsalio.util.io.http.HttpUtils;
import com.dorsalio.util.io.http.Params;
import com.dorsalio.util.io.http.RestResponse;
import com.dorsalio.util.io.http.cognito.CognitoTransferManager;
import com.dorsalio.view.common.dialog.DialogProgress;
import com.dorsalio.view.post.list.ScreenPostList;
import com.dorsalio.web.Turbolinks;

import org.json.JSONException;

public class DialogProgressSignin extends DialogProgress {

    private static final String EXTRA_EMAIL = "email";
    private static final String EXTRA_PASSWORD = "password";

    /**
     * Set in onCreate and cancelled by onCancel, so cancelling relies on onCreate having already
     * started the request.
     */
    private HttpAsyncPost httpRequest;

    public static Intent intent(String email, String password) {
        Intent intent = new Intent(App.context(), DialogProgressSignin.class);
        intent.putExtra(EXTRA_EMAIL, email);
        intent.putExtra(EXTRA_PASSWORD, password);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Nothing is stored at this point: the credentials exist only as intent extras and these
        // two form fields until the server accepts them.
        Params params = Params.authentication()
                .put("session[email]", getExtraEmail())
                .put("session[password]", getExtraPassword());
        httpRequest = AsyncUnauthedRequests.authPost(params, new HttpSigninCallback());
        httpRequest.execute();
    }

    @Override
    protected void onCancel() {
        httpRequest.cancel();
    }

    @Override
    protected String text() {
        return App.str(R.string.dialog_signing_in);
    }

    private String getExtraEmail() {
        return getIntent().getStringExtra(EXTRA_EMAIL);
    }

    private String getExtraPassword() {
        return getIntent().getStringExtra(EXTRA_PASSWORD);
    }

    private static void saveCredential(long userId, String email, String password,
                                       String authenticityToken) {
        Credential.save(userId, email, password, authenticityToken);
    }

    private static void saveUser(long userId, String imageUploadKey) {
        User.save(userId, imageUploadKey);
    }

    /**
     * Uses the same file name and RECENT_EMAIL_LOGIN key that ScreenSignin.initEmailField reads,
     * so changing either side alone stops the email from being prefilled. commit() writes
     * synchronously, so the value is on disk before signInDone moves on.
     */
    private static void saveRecentEmail(String email) {
        SharedPreferences.Editor editor = App.context().getSharedPreferences(
                "com.dorsalio.domain.prefs.Credential", Context.MODE_PRIVATE).edit();
        editor.putString(ScreenSignin.RECENT_EMAIL_LOGIN, email);
        editor.commit();
    }

    public static void signInDone(long userId, String email, String password,
                                  String authenticityToken, String imageUploadKey) {
        // The three saves come first, so the credential, user and recent email are already stored
        // when the queue, transfer manager, push registration and Turbolinks steps run.
        saveCredential(userId, email, password, authenticityToken);
        saveUser(userId, imageUploadKey);
        saveRecentEmail(email);

        AsyncHttpQueuer.getInstance().markLoginDone();
        CognitoTransferManager.updateForCurrentUser();
        C2DMReceiver.register();
        Turbolinks.reset();
    }

    private final class HttpSigninCallback implements HttpCallback {

        @Override
        public void onHttpSuccess(HttpResponse response) {
            try {
                RestResponse result = response.asRestResponse();
                if (result.isAllOk()) {
                    long userId = result.getId();

                    // The response id and the JSON fields "aut" and "iuk" become the authenticity
                    // token and image upload key. Both getString calls are evaluated before
                    // signInDone runs, so a missing field throws JSONException and nothing is
                    // saved.
                    signInDone(userId, getExtraEmail(), getExtraPassword(),
                            result.getJsonResult().getString("aut"),
                            result.getJsonResult().getString("iuk"));

                    startActivity(ScreenPostList.intentForAuthorityHasChanged());
                } else {
                    HttpUtils.alertMessagefulError(DialogProgressSignin.this, response);
                }
            } catch (JSONException e) {
                HttpUtils.alertJsonError(DialogProgressSignin.this, response, e);
            }
            // Reached after each of the three branches above (signed in, server-reported error,
            // JSON error), so the dialog closes whichever way the response turned out.
            finishDueToCompletion();
        }

        @Override
        public void onHttpFailure(HttpError error) {
            // Transport failures go to the error's own default handling instead of the HttpUtils
            // alerts, and close with finish() rather than finishDueToCompletion().
            error.handleDefault(DialogProgressSignin.this);
            finish();
        }

    }

}
