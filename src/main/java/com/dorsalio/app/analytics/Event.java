package com.dorsalio.app.analytics;

import android.text.TextUtils;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named analytics event with string parameters, kept in the order they were added.
 */
public class Event {
    private final String name;
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public Event(String name) {
        this.name = name;
    }

    public Event withParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Event withParam(String key, Long value) {
        return withParam(key, String.valueOf(value));
    }

    /**
     * The selected share channels, comma-separated under "ShareChannels".
     */
    public Event withShareChannelParams(Collection<String> channels) {
        return withParam("ShareChannels", TextUtils.join(",", channels));
    }

    @Override
    public String toString() {
        return name + params;
    }
}
