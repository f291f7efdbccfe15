/*
 * Shows a progress dialog while an authenticated request changes the user's username, then reports
 * the outcome to the activity that started it. intent() puts the new username in an extra.
 * onCreate reads it, builds the request through AsyncAuthedRequests.usernamePut and starts it. The
 * inner UsernameSaver callback handles the reply. Only a fully OK reply writes the username to the
 * user content provider and sets RESULT_OK. Cancelling the dialog cancels the same request.
 */
package com.dorsalio.view.username.edit;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.constant.AsyncAuthedRequests;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.util.io.http.HttpAsyncPost;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.HttpError;
import com.dorsalio.util.io.http.HttpResponse;
import com.dorsalio.util.io.http.HttpUtils;
import com.dorsalio.util.io.http.Params;
import com.dorsalio.util.io.http.RestResponse;
import com.dorsalio.view.common.dialog.DialogProgress;

import org.json.JSONException;

public class DialogProgressUsernameEdit extends DialogProgress {
    private static final String EXTRA_USERNAME = "username";
    private HttpAsyncPost httpRequest;

    public static Intent intent(FragmentActivity activity, String username) {
        Intent intent = new Intent(activity, DialogProgressUsernameEdit.class);
        intent.putExtra(EXTRA_USERNAME, username);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The authentication parameters are extended with the new username under the nested form
        // key user[username].
        Params params = Params.authentication().put("user[username]", getExtraUsername());
        // The request is kept in a field because onCancel must stop this same request; onCreate
        // has to run before onCancel.
        httpRequest = AsyncAuthedRequests.usernamePut(params, new UsernameSaver());
        httpRequest.execute();
    }

    @Override
    protected void onCancel() {
        httpRequest.cancel();
    }

    @Override
    protected String text() {
        return App.str(R.string.dialog_saving_username);
    }

    private String getExtraUsername() {
        return getIntent().getStringExtra(EXTRA_USERNAME);
    }

    private final class UsernameSaver implements HttpCallback {
        @Override
        public void onHttpSuccess(HttpResponse response) {
            RestResponse restResponse = response.asRestResponse();
            try {
                // Only this branch sets RESULT_OK, so the caller's onActivityResult acts only on a
                // fully successful reply.
                if (restResponse.isAllOk()) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("username", getExtraUsername());
                    // With a null selection and null arguments, the update applies to every row
                    // under the user collection URI.
                    App.context().getContentResolver().update(
                            DataProvider.User.URIS.getCollectionContentUri(), contentValues, null, null);
                    setResult(RESULT_OK);
                } else if (restResponse.isErrorWithMessage()) {
                    // Error replies that carry a message get that message alerted; all other
                    // non-OK replies fall to the single-code alert.
                    HttpUtils.alertMessagefulError(DialogProgressUsernameEdit.this, response);
                } else {
                    HttpUtils.alertSingleCodeError(DialogProgressUsernameEdit.this, response);
                }
            } catch (JSONException e) {
                // A reply body that cannot be parsed as JSON is reported as a JSON error instead
                // of crashing the callback.
                HttpUtils.alertJsonError(DialogProgressUsernameEdit.this, response, e);
            }
            // The dialog finishes after every success-callback outcome, errors included, so the
            // result stays the default cancelled one unless the OK branch ran.
            finishDueToCompletion();
        }

        @Override
        public void onHttpFailure(HttpError error) {
            // Transport-level failures use the shared default handling, and the dialog closes
            // without setting a result.
            error.handleDefault(DialogProgressUsernameEdit.this);
            finish();
        }
    }
}
