/*
 * Sends a request with a body through a PostDelegate, passing the chosen HttpMethod's name so one
 * class serves POST, PATCH and DELETE. execute fails with HttpSyncException when the response
 * holds an error.
 */
package com.dorsalio.util.io.http;

public class HttpSyncPost implements HttpSync {

    private PostDelegate delegate;


    public HttpSyncPost(String nakedUrl, ImmutableParams params, HttpHook hook, HttpUtils.HttpMethod method) {
        // The enum constant's name, for example "PATCH", is the method string handed to the
        // delegate.
        this.delegate = new PostDelegate(nakedUrl, params, hook, method.name());
    }

    @Override
    public String getUrl() {
        return delegate.getUrl();
    }

    /**
     * @return HTTP response; throws if the response holds an error
     */
    @Override
    public HttpResponse execute() throws HttpSyncException, HttpCanceledException {
        HttpResponse response = delegate.launchIfNotCanceled();
        if (response.getError().hasError()) {
            throw new HttpSyncException(response.getError());
        }
        return response;
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }

}
