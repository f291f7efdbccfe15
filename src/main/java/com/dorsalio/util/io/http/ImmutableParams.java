package com.dorsalio.util.io.http;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A read-only copy of Params, safe to keep in requests and to pass around in intents.
 */
public final class ImmutableParams implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final ImmutableParams EMPTY = new ImmutableParams(new HashMap<String, Object>());

    private final HashMap<String, Object> paramMap;

    ImmutableParams(Map<String, Object> paramMap) {
        this.paramMap = new HashMap<String, Object>(paramMap);
    }

    public Params toMutable() {
        return new Params(paramMap);
    }

    /**
     * UTF-8 form encoding. A String[] value repeats its key once per element (such keys already
     * end with "[]"); null values are left out.
     */
    public String asQueryString() {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String[]) {
                for (String element : (String[]) value) {
                    append(query, entry.getKey(), element);
                }
            } else if (value != null) {
                append(query, entry.getKey(), value.toString());
            }
        }
        return query.toString();
    }

    private static void append(StringBuilder query, String key, String value) {
        if (query.length() > 0) {
            query.append('&');
        }
        query.append(encode(key)).append('=').append(encode(value));
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
