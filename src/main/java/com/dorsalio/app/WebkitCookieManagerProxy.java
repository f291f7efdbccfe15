package com.dorsalio.app;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * The cookie handler of HttpURLConnection. Cookies the server sets are kept in the given store,
 * which sends them back on later requests, and are also handed to the web views' cookie manager,
 * so web screens share the app's session.
 */
class WebkitCookieManagerProxy extends CookieManager {

    private final android.webkit.CookieManager webkitCookieManager = android.webkit.CookieManager.getInstance();

    WebkitCookieManagerProxy(CookieStore store, CookiePolicy cookiePolicy) {
        super(store, cookiePolicy);
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        super.put(uri, responseHeaders);
        for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey()) || "Set-Cookie2".equalsIgnoreCase(header.getKey())) {
                for (String cookie : header.getValue()) {
                    webkitCookieManager.setCookie(uri.toString(), cookie);
                }
            }
        }
    }
}
