/*
 * Runs subclass work on an HttpResponse in an AsyncTask background thread. A JSONException thrown
 * by that work is caught and returned as the task result. On the main thread, onPostExecute shows
 * an alert through HttpUtils when that happens and then calls doFinally, whether or not the work
 * failed.
 */
package com.dorsalio.util;

import android.content.Context;
import android.os.AsyncTask;

import com.dorsalio.util.io.http.HttpResponse;
import com.dorsalio.util.io.http.HttpUtils;

import org.json.JSONException;

public abstract class ExceptionAwareTask {

    protected abstract void doInBackgroundAllowingException(HttpResponse response) throws JSONException;

    public final void asyncExecute(final Context context, final HttpResponse response) {
        new AsyncTask<Void, Void, Exception>() {
            @Override
            protected Exception doInBackground(Void... voids) {
                try {
                    doInBackgroundAllowingException(response);
                    return null;
                } catch (JSONException e) {
                    // Returning rather than rethrowing carries the exception across to the main
                    // thread; exceptions of other types are not caught here.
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
