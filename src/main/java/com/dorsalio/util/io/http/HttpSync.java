package com.dorsalio.util.io.http;

/**
 * HTTP advanced request.
 */
public interface HttpSync {

    /**
     * If application has not been closed, executes HTTP request and returns its response.
     * @return HTTP response
     * @throws HttpSyncException HTTP exception
     * @throws HttpCanceledException HTTP sync was canceled
     */
    HttpResponse execute() throws HttpSyncException, HttpCanceledException;

    /**
     * @return URL only (no params)
     */
    String getUrl();

    /**
     * Cancel current operation.
     */
    void cancel();

    /**
     * HTTP error holding a message for the user and HTTP code if available
     */
    class HttpSyncException extends Exception {

        private static final long serialVersionUID = 1L;

        private HttpError error;

        /**
         * The error must not be null, since getMessage reads its message from it. Only classes in
         * this package can create this exception.
         */
        HttpSyncException(HttpError error) {
            this.error = error;
        }

        public HttpError getError() {
            return error;
        }

        @Override
        public String getMessage() {
            return error.getMessage();
        }

    }

    /**
     * Thrown instead of returning a response when the request was canceled. It carries no error or
     * message.
     */
    class HttpCanceledException extends Exception {
        private static final long serialVersionUID = 1L;
    }

}
