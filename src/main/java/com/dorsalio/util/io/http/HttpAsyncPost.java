package com.dorsalio.util.io.http;

/**
 * An asynchronous request with a form body. It goes on the wire as POST whatever the method; the
 * method travels in the "_method" field.
 */
public class HttpAsyncPost implements HttpAsync {

    private final PostDelegate delegate;
    private final AsyncHttpTask task;

    public HttpAsyncPost(String url, ImmutableParams params, HttpHook hook, HttpUtils.HttpMethod method, HttpCallback callback) {
        delegate = new PostDelegate(url, params, hook, method.name());
        task = new AsyncHttpTask(delegate, callback);
    }

    @Override
    public HttpAsyncPost execute() {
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
}
