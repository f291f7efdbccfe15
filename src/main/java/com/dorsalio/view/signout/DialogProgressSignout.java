/*
 * Signs the user out on the server while showing a progress dialog, then clears local state on
 * success. onCreate sends an authentication delete request and keeps it in httpRequest so that
 * onCancel can abort it. HttpSignoutCallback handles the reply: it hands a fully OK response to
 * LocalSignouter and shows an alert for anything else.
 */
package com.dorsalio.view.signout;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.constant.AsyncUnauthedRequests;
import com.dorsalio.util.io.http.HttpAsyncPost;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.HttpError;
import com.dorsalio.util.io.http.HttpResponse;
import com.dorsalio.util.io.http.HttpUtils;
import com.dorsalio.util.io.http.RestResponse;
import com.dorsalio.view.common.dialog.Alert;
import com.dorsalio.view.common.dialog.DialogProgress;

import org.json.JSONException;

public class DialogProgressSignout extends DialogProgress
{
    /**
     * Set in onCreate. onCancel dereferences it, so it must be assigned before a cancel can
     * arrive.
     */
    private HttpAsyncPost httpRequest;



    //======================================================================================
    // Lifecycle
    //======================================================================================

    public static Intent intent (FragmentActivity activity)
    {
        return new Intent(activity, DialogProgressSignout.class);
    }


    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The delete request carries only the authentication parameters, with nothing added.
        com.dorsalio.util.io.http.Params params = com.dorsalio.util.io.http.Params.authentication();

        httpRequest = AsyncUnauthedRequests.authDelete(params, new HttpSignoutCallback());
        httpRequest.execute();
    }


    @Override
    protected void onCancel ()
    {
        httpRequest.cancel();
    }


    @Override
    protected String text ()
    {
        return App.str(R.string.dialog_signing_out);
    }



    //======================================================================================
    // Private Callbacks & Classes
    //======================================================================================

    private final class HttpSignoutCallback implements HttpCallback
    {
        @Override
        public void onHttpSuccess (HttpResponse httpResponse)
        {
            try {
                RestResponse restResponse = httpResponse.asRestResponse();

                // Local data are cleared and the post list opened only when isAllOk holds; any
                // other response leaves local state untouched and shows the single-code error
                // alert.
                if (restResponse.isAllOk())
                    new LocalSignouter().signoutAndStartNextActivity(DialogProgressSignout.this);
                else
                    Alert.display(DialogProgressSignout.this, HttpUtils.generateMessageForSingleCodeError(httpResponse));
            }
            catch (JSONException e) {
                HttpUtils.alertJsonError(DialogProgressSignout.this, httpResponse, e);
            }

            // Reached after success, after an error alert and after a JSON failure alike, so the
            // dialog closes in all three cases.
            finishDueToCompletion();
        }


        @Override
        public void onHttpFailure (HttpError httpError)
        {
            // Transport failures get the default handling and then a plain finish instead of
            // finishDueToCompletion.
            httpError.handleDefault(DialogProgressSignout.this);
            finish();
        }
    }
}
