/*
 * Pairs a GetDelegate, which holds the URL, params and hook, with an AsyncHttpTask that runs it.
 * execute hands the task to the hook and returns this so creation and start can chain. cancel goes
 * through the task, which stops both the task and the delegate.
 */
package com.dorsalio.util.io.http;

/**
 * An asynchronous GET; the params go in the query string.
 */
public class HttpAsyncGet implements HttpAsync {

    private final GetDelegate delegate;
    private final AsyncHttpTask task;

    public HttpAsyncGet(String url, ImmutableParams paramsOrNull, HttpHook hook, HttpCallback callback) {
        delegate = new GetDelegate(url, paramsOrNull, hook);
        task = new AsyncHttpTask(delegate, callback);
    }

    @Override
    public HttpAsyncGet execute() {
        delegate.getHook().run(task);
        return this;
    }

    @Override
    public void cancel() {
        task.cancel();
    }

    @Override
    public String getUrl() {
        return delegate.getUrl();
    }

    public Object getParam(String key) {
        return delegate.getParam(key);
    }
}
