package com.dorsalio.util.io.http;

/**
 * Chooses how an asynchronous request is run. A null hook is allowed for plain synchronous
 * requests (raw data such as images).
 */
public enum HttpHook {

    /**
     * Runs at once, with no session needed.
     */
    UNAUTH_REST {
        @Override
        void run(AsyncHttpTask task) {
            task.firstPhaseExecute();
            task.secondPhaseExecute();
        }
    },

    /**
     * Goes through the queue, which first soft-logs in when the last login is outdated.
     */
    AUTH_REST {
        @Override
        void run(AsyncHttpTask task) {
            AsyncHttpQueuer.getInstance().queueAsync(task);
        }
    };

    abstract void run(AsyncHttpTask task);
}
