package com.dorsalio.util;

import android.net.Uri;

import com.dorsalio.util.io.DbUtils;

/**
 * Hands out rising order values: 1, 2, 3 and so on, or, for a collection, values that follow the
 * highest one already stored in its column.
 */
public class Incrementer implements DbOrder {
    private int next;

    public Incrementer() {
        next = 1;
    }

    public Incrementer(Uri collectionUri, String column) {
        next = DbUtils.maxValueAtField(collectionUri, column, null) + 1;
    }

    @Override
    public int nextVal() {
        return next++;
    }
}
