package com.dorsalio.util.io.http;

import com.dorsalio.util.system.CvLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

/**
 * Runs one request on the calling thread and turns what comes back (body, HTTP status or
 * IOException) into an HttpResponse. Subclasses open the connection; a request with a body has
 * already written it by then, so the verb is never set here: POST, PATCH and DELETE all go on the
 * wire as POST, with the verb in the "_method" field.
 */
abstract class HttpDelegate implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String url;
    private final HttpHook hook;
    private volatile boolean canceled;
    private transient volatile HttpURLConnection connection;

    HttpDelegate(String nakedUrl, HttpHook hook) {
        this.url = nakedUrl;
        this.hook = hook;
    }

    /**
     * Only for logging: the connection itself decides the verb.
     */
    protected abstract String getMethod();

    protected abstract HttpURLConnection makeConnection() throws MalformedURLException, IOException;

    protected abstract String getFullUrl();

    String getUrl() {
        return url;
    }

    HttpHook getHook() {
        return hook;
    }

    HttpResponse launchIfNotCanceled() throws HttpSync.HttpCanceledException {
        if (canceled) {
            throw new HttpSync.HttpCanceledException();
        }
        HttpResponse response = launch();
        if (canceled) {
            throw new HttpSync.HttpCanceledException();
        }
        return response;
    }

    /**
     * Drops the connection in flight, if any; the running launch then ends as canceled.
     */
    void cancel() {
        canceled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    private HttpResponse launch() {
        CvLog.d(getClass(), getMethod() + " " + getFullUrl());
        HttpError error = new HttpError(url);
        HttpURLConnection c = null;
        try {
            c = makeConnection();
            connection = c;
            int status = c.getResponseCode();
            byte[] body = readFully(status < HttpURLConnection.HTTP_BAD_REQUEST ? c.getInputStream() : c.getErrorStream());
            if (status / 100 != 2) {
                error.markForHttp(status);
            }
            return new HttpResponse(url, body, error);
        } catch (IOException e) {
            CvLog.d(getClass(), "Failed " + getMethod() + " " + url + ": " + e);
            return new HttpResponse(url, new byte[0], error.markForNetwork(e));
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }

    private static byte[] readFully(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
        }
        return out.toByteArray();
    }
}
