package com.dorsalio.app.constant;

import com.dorsalio.app.App;

import java.io.Serializable;

/**
 * A web path (relative to the web host) with an optional title, given as text or as a string
 * resource. It travels in intents, so the resource id is kept and resolved when asked.
 */
public class PathSpec implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String path;
    private final String title;
    private final int titleRes;

    public PathSpec(String path) {
        this(path, null);
    }

    public PathSpec(String path, String title) {
        this.path = path;
        this.title = title;
        this.titleRes = 0;
    }

    public PathSpec(String path, int titleRes) {
        this.path = path;
        this.title = null;
        this.titleRes = titleRes;
    }

    public String getPath() {
        return path;
    }

    /**
     * Null when the path was given without a title.
     */
    public String getTitle() {
        return titleRes != 0 ? App.str(titleRes) : title;
    }
}
