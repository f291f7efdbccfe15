/*
 * Runs subclass work on a RestResponse off the UI thread with AsyncTask. Any JSONException from
 * doInBackgroundAllowingException becomes the task's result. onPostExecute then alerts the user
 * with the response and error before calling the doFinally hook on the main thread, on success and
 * failure alike.
 */
package com.dorsalio.util;

import android.content.Context;
import android.os.AsyncTask;

import com.dorsalio.util.io.http.HttpUtils;
import com.dorsalio.util.io.http.RestResponse;

import org.json.JSONException;

public abstract class RestExceptionAwareTask {

    protected abstract void doInBackgroundAllowingException(RestResponse response) throws JSONException;

    public final void asyncExecute(final Context context, final RestResponse response) {
        new AsyncTask<Void, Void, Exception>() {
            @Override
            protected Exception doInBackground(Void... voids) {
                try {
                    doInBackgroundAllowingException(response);
                    return null;
                } catch (JSONException e) {
                    // Returning the caught exception is how it reaches onPostExecute; other
                    // exception types are left uncaught.
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Exception e) {
                if (e instanceof JSONException) {
                    HttpUtils.alertJsonError(context, response, (JSONException)e);
                }

                doFinally();

            }
        }.execute();
    }

    protected void doFinally() {
    }
}
