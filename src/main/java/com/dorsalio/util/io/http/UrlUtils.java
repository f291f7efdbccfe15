/*
 * Checks and splits url text with java.net.URL, which rejects a missing or unknown protocol but
 * does not contact the host.
 */
package com.dorsalio.util.io.http;

import java.net.MalformedURLException;
import java.net.URL;

public final class UrlUtils {

    private UrlUtils() {}

    /**
     * "http://www.example.com/a/b" gives "www.example.com".
     */
    public static String extractHostOnly(String url) throws MalformedURLException {
        return new URL(url).getHost();
    }

    public static boolean isValid(String url) {
        try {
            new URL(url);
            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }
}
