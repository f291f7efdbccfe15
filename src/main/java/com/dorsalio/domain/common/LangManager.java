package com.dorsalio.domain.common;

import com.dorsalio.app.build.Build;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.HashSet;
import java.util.Set;

public class LangManager {
    private static final String VALUE_INDONESIA = "in";
    private static final String VALUE_ENGLISH = "en";
    private static final String VALUE_DEFAULT = VALUE_INDONESIA;

    private static final LangManager INSTANCE;
    private static final Set<String> validLangs = new HashSet<String>();
    private static final String COOKIE_NAME = "lg";


    static {
        validLangs.add(VALUE_INDONESIA);
        validLangs.add(VALUE_ENGLISH);
        // Created after validLangs is filled, because static initializers run in textual order.
        INSTANCE = new LangManager();
    }

    private LangManager() {
    }


    public static LangManager getInstance() {
        return INSTANCE;
    }


    /**
     * Always returns the default, "in"; no stored choice is read.
     */
    public String loadLang() {
        return VALUE_DEFAULT;
    }

    public void initCookie(CookieStore cookieStore) {
        HttpCookie cookie = new HttpCookie(COOKIE_NAME, loadLang());
        // Scoping to the API host makes the cookie go with API requests. A cookie's domain holds no
        // port, and a cookie without a path goes nowhere on a JVM (Android takes it for "/").
        cookie.setDomain(Build.INSTANCE.getApiDomain().split(":")[0]);
        cookie.setPath("/");
        cookieStore.add(null, cookie); // null URI: one lang setting for all URIs
    }
}
