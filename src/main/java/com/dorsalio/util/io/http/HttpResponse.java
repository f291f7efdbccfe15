package com.dorsalio.util.io.http;

import java.io.Serializable;
import java.nio.charset.Charset;

/**
 * The raw body of a response, with its url and its error (never null; see HttpError.hasError).
 */
public class HttpResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String url;
    private final byte[] body;
    private final HttpError error;

    HttpResponse(String url, byte[] body, HttpError error) {
        this.url = url;
        this.body = body;
        this.error = error;
    }

    public String getUrl() {
        return url;
    }

    public HttpError getError() {
        return error;
    }

    public byte[] asBinary() {
        return body;
    }

    public String asString() {
        return new String(body, Charset.forName("UTF-8"));
    }

    /**
     * The body is parsed when a getter of the result is first called, so a body that is not JSON
     * makes those getters throw JSONException.
     */
    public RestResponse asRestResponse() {
        return new RestResponse(url, asString());
    }
}
