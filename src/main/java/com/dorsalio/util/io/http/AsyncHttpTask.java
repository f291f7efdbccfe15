package com.dorsalio.util.io.http;

import android.os.AsyncTask;

/**
 * Runs a delegate off the UI thread and calls back on the UI thread. Execution has two phases so
 * that AsyncHttpQueuer can hold the second one back until a soft login is done.
 */
final class AsyncHttpTask extends AsyncTask<Void, Void, HttpResponse> {

    private final HttpDelegate delegate;
    private final HttpCallback callback;

    AsyncHttpTask(HttpDelegate delegate, HttpCallback callback) {
        this.delegate = delegate;
        this.callback = callback;
    }

    String getUrl() {
        return delegate.getUrl();
    }

    /**
     * Runs on the caller's thread as soon as the request is started: shows the callback's
     * progress, if it has one.
     */
    void firstPhaseExecute() {
        if (callback instanceof HttpCallback.Rest) {
            ((HttpCallback.Rest) callback).showProgress();
        }
    }

    /**
     * Sends the request, unless it was canceled meanwhile. Must be called on the UI thread.
     */
    void secondPhaseExecute() {
        if (!isCancelled()) {
            execute();
        }
    }

    /**
     * Reports a failure without sending the request, e.g. when the soft login it waited for
     * failed.
     */
    void notifyFailure(HttpError error) {
        if (!isCancelled()) {
            callback.onHttpFailure(error);
        }
    }

    /**
     * A canceled task calls back neither success nor failure.
     */
    void cancel() {
        cancel(false);
        delegate.cancel();
    }

    @Override
    protected HttpResponse doInBackground(Void... nothing) {
        try {
            return delegate.launchIfNotCanceled();
        } catch (HttpSync.HttpCanceledException e) {
            return null;
        }
    }

    /**
     * Not called for a canceled task (AsyncTask calls onCancelled instead).
     */
    @Override
    protected void onPostExecute(HttpResponse response) {
        if (response.getError().hasError()) {
            callback.onHttpFailure(response.getError());
        } else {
            callback.onHttpSuccess(response);
        }
    }
}
