/*
 * Wraps a GetDelegate that builds and sends the GET request. execute turns a response carrying an
 * error into HttpSyncException, and the callback form maps that outcome onto an HttpCallback.
 */
package com.dorsalio.util.io.http;

import com.dorsalio.util.system.CvLog;

public class HttpSyncGet implements HttpSync {

    private GetDelegate delegate;

    public HttpSyncGet(String nakedUrl, ImmutableParams params, HttpHook hook) {
        this.delegate = new GetDelegate(nakedUrl, params, hook);
    }

    @Override
    public String getUrl() {
        return delegate.getUrl();
    }

    @Override
    public HttpResponse execute() throws HttpSyncException, HttpCanceledException {
        HttpResponse response = delegate.launchIfNotCanceled();
        if (response.getError().hasError()) {
            throw new HttpSyncException(response.getError());
        }
        return response;
    }

    /**
     * Callback form of execute. Success reaches onHttpSuccess and an HTTP error reaches
     * onHttpFailure, but a cancel raised from launchIfNotCanceled ends the call with no callback
     * at all, so a caller that cancels must not wait for one.
     */
    public void execute(HttpCallback callback) {
        try {
            CvLog.t(getClass(), "**************** execute1() " + getUrl());
            HttpResponse response = execute();
            callback.onHttpSuccess(response);
            CvLog.t(getClass(), "**************** execute2()");
        } catch (HttpSyncException e) {
            CvLog.t(getClass(), "**************** execute3()" + e.getMessage());
            callback.onHttpFailure(e.getError());
        } catch (HttpCanceledException e) {
            CvLog.t(getClass(), "**************** execute4()");
            // returning without calling back
        }
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }

}
