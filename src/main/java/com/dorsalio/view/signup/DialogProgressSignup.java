/*
 * Creates an account from the name, email and password passed as intent extras, then signs in with
 * them and opens the post list. onCreate posts the user parameters and stores the request so that
 * onCancel can abort it. HttpSignupCallback sorts the reply into success, messageful error, coded
 * error or JSON error. On success it hands the returned id and tokens to
 * DialogProgressSignin.signInDone, links Facebook through SilentFacebookLinkingCallback if session
 * data came with the intent, and starts the post list. The dialog finishes whatever the outcome.
 */
package com.dorsalio.view.signup;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.constant.AsyncAuthedRequests;
import com.dorsalio.app.constant.AsyncUnauthedRequests;
import com.dorsalio.app.constant.ParamValues;
import com.dorsalio.app.constant.ResponseCodes;
import com.dorsalio.domain.user.User;
import com.dorsalio.domain.user.UserGetUtils;
import com.dorsalio.util.io.http.HttpAsyncPost;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.HttpError;
import com.dorsalio.util.io.http.HttpResponse;
import com.dorsalio.util.io.http.HttpUtils;
import com.dorsalio.util.io.http.RestResponse;
import com.dorsalio.util.system.CvLog;
import com.dorsalio.view.common.dialog.DialogProgress;
import com.dorsalio.view.post.list.ScreenPostList;
import com.dorsalio.view.share.setup.FacebookHelper.FacebookProfileData;
import com.dorsalio.view.share.setup.FacebookHelper.FacebookSessionData;
import com.dorsalio.view.signin.DialogProgressSignin;

import org.json.JSONException;

/** Attempts to create user and automatically signs in with provided creds afterwards. */
public class DialogProgressSignup extends DialogProgress
{
    /**
     * Extra keys that intent() writes and the getExtra accessors read back.
     */
    private static final String EXTRA_USERNAME      = "username";
    private static final String EXTRA_PASSWORD      = "password";
    private static final String EXTRA_EMAIL         = "email";
    private static final String EXTRA_FACEBOOK_DATA = "facebookData";
    private static final String EXTRA_PROFILE_DATA  = "profileData";

    private HttpAsyncPost httpRequest;



    //======================================================================================
    // Lifecycle
    //======================================================================================

    public static Intent intent (String username,
                                 String password,
                                 String email,
                                 FacebookProfileData profileData,
                                 FacebookSessionData sessionData)
    {
        // Built from the application context, so a caller needs no activity to create it.
        Intent intent = new Intent(App.context(), DialogProgressSignup.class);
        intent.putExtra(EXTRA_USERNAME, username);
        intent.putExtra(EXTRA_PASSWORD, password);
        intent.putExtra(EXTRA_EMAIL,    email);
        intent.putExtra(EXTRA_PROFILE_DATA, profileData);
        intent.putExtra(EXTRA_FACEBOOK_DATA, sessionData);
        return intent;
    }


    @Override
    protected void onCreate (Bundle state)
    {
        super.onCreate(state);

        // The username extra is sent as the full name. The same password fills both the password
        // and the confirmation field, so the two can never differ here.
        com.dorsalio.util.io.http.Params params = com.dorsalio.util.io.http.Params.authentication()
                              .put("user[full_name]", getExtraUsername())
                              .put("user[password]", getExtraPassword())
                              .put("user[password_confirmation]", getExtraPassword())
                              .put("user[email]", getExtraEmail())
                              .put("pass_word", ParamValues.SIGNUP_TIMESTAMP);

        httpRequest = AsyncUnauthedRequests.userPost(params, new HttpSignupCallback());
        httpRequest.execute();
    }


    /**
     * Relies on onCreate having assigned httpRequest.
     */
    @Override
    protected void onCancel ()
    {
        httpRequest.cancel();
    }


    @Override
    protected String text ()
    {
        return App.str(R.string.dialog_signing_up);
    }



    //======================================================================================
    // Extra accessors
    //======================================================================================

    private String getExtraUsername ()
    {
        return getIntent().getStringExtra(EXTRA_USERNAME);
    }


    private String getExtraEmail ()
    {
        return getIntent().getStringExtra(EXTRA_EMAIL);
    }


    private String getExtraPassword ()
    {
        return getIntent().getStringExtra(EXTRA_PASSWORD);
    }


    private FacebookProfileData getExtraProfileData ()
    {
        return (FacebookProfileData) getIntent().getSerializableExtra(EXTRA_PROFILE_DATA);
    }


    private FacebookSessionData getExtraSessionData ()
    {
        return (FacebookSessionData) getIntent().getSerializableExtra(EXTRA_FACEBOOK_DATA);
    }


    //======================================================================================
    // Private Callbacks
    //======================================================================================

    private final class HttpSignupCallback implements HttpCallback
    {
        public void onHttpSuccess (HttpResponse httpResponse)
        {
            try {
                RestResponse restResult = httpResponse.asRestResponse();

                // Codes are checked in order: all OK goes to signUpSuccess, ERROR_WITH_MESSAGE
                // shows the server's message, and any other code gets the single-code alert.
                if (restResult.isAllOk())
                    signUpSuccess(httpResponse.asRestResponse());
                else if (restResult.getFirstJsonCode() == ResponseCodes.ERROR_WITH_MESSAGE)
                    HttpUtils.alertMessagefulError(DialogProgressSignup.this, httpResponse);
                else
                    HttpUtils.alertSingleCodeError(DialogProgressSignup.this, httpResponse);
            }
            catch (JSONException e) {
                HttpUtils.alertJsonError(DialogProgressSignup.this, httpResponse, e);
            }

            // Runs after every branch above, success included, so the dialog closes while the
            // Facebook linking request may still be pending.
            finishDueToCompletion();
        }


        private void signUpSuccess (RestResponse result) throws JSONException
        {
            // Sign-in uses the email rather than the username, together with the password and the
            // aut and iuk strings from the JSON result. A missing key throws JSONException, which
            // skips the rest of this method and ends in the caller's JSON alert.
            long userId  = result.getId();
            DialogProgressSignin.signInDone(userId, getExtraEmail(), getExtraPassword(),
                       result.getJsonResult().getString("aut"),
                       result.getJsonResult().getString("iuk"));

            FacebookSessionData sessionData = getExtraSessionData();

            // Facebook linking runs only when session data came with the intent, and only after
            // signInDone. Its outcome never blocks or changes the sign-up.
            if (sessionData != null)
                AsyncAuthedRequests.facebookSetupPut(sessionData.toParams(), new SilentFacebookLinkingCallback(sessionData))
                        .execute();

            DialogProgressSignup.this.startActivity(ScreenPostList.intentForAuthorityHasChanged());
        }


        @Override
        public void onHttpFailure (HttpError httpError)
        {
            // Transport failures use the default error handling and finish without
            // finishDueToCompletion.
            httpError.handleDefault(DialogProgressSignup.this);
            finish();
        }
    }



    //======================================================================================
    // Private Callbacks
    //======================================================================================

    /**
     * Silently and asynchronously inserts Facebook session data.
     */
    private static final class SilentFacebookLinkingCallback implements HttpCallback
    {
        /**
         * Kept here because the class is static and holds no reference to the dialog, which may
         * already have finished when the reply arrives.
         */
        private FacebookSessionData sessionData;

        SilentFacebookLinkingCallback (FacebookSessionData sessionData)
        {
            this.sessionData = sessionData;
        }


        @Override
        public void onHttpSuccess (HttpResponse httpResponse)
        {
            RestResponse restResponse = httpResponse.asRestResponse();

            try {
                // On success the token and its validity in seconds are written to the local user
                // record. On any other result the error is only logged, and nothing is shown to
                // the user.
                if (restResponse.isAllOk()) {
                    User.update(UserGetUtils.assignFacebookSettings(new ContentValues(), sessionData.getToken(),
                                                       sessionData.getValidDurationInSeconds()));
                } else
                    CvLog.e(getClass(), HttpUtils.generateMessageForSingleCodeError(httpResponse));
            }
            catch (JSONException e) {
                CvLog.e(getClass(), HttpUtils.generateMessageForJsonError(httpResponse.getUrl(), e));
            }
        }


        @Override
        public void onHttpFailure (HttpError httpError)
        {
            // Network errors are logged as well; the account stays created either way.
            CvLog.e(getClass(), "Facebook linking error: " + httpError.getMessage());
        }
    }
}
