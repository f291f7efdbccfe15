package com.dorsalio.domain.contentprovider;

import android.content.UriMatcher;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * A UriMatcher that gives back the endpoint registered for a URI instead of a number: each match
 * code is the endpoint's index in the registration order.
 */
class PolymorphicEnablingUriMatcher {
    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private final List<IEndpoint> endpoints = new ArrayList<IEndpoint>();

    /**
     * path may hold UriMatcher wildcards, e.g. "posts/#".
     */
    void registerUri(String authority, String path, IEndpoint endpoint) {
        matcher.addURI(authority, path, endpoints.size());
        endpoints.add(endpoint);
    }

    /**
     * Throws IllegalArgumentException for a URI that matches no registered path.
     */
    IEndpoint translateUri(Uri uri) {
        int code = matcher.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return endpoints.get(code);
    }
}
