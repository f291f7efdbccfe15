package com.dorsalio.util.io.http;

import java.net.HttpURLConnection;

final class ConnectionPreparator {

    private static final int CONNECT_TIMEOUT_MILLIS = 15 * 1000;
    private static final int READ_TIMEOUT_MILLIS = 30 * 1000;

    private ConnectionPreparator() {}

    /**
     * Must be called before the connection is opened. Bodies are sent as UTF-8 form data.
     */
    static void configureCharsetAndTimeouts(HttpURLConnection connection) {
        connection.setRequestProperty("Accept-Charset", "UTF-8");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
        connection.setReadTimeout(READ_TIMEOUT_MILLIS);
    }
}
