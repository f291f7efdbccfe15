package com.dorsalio.util;

import android.net.Uri;

import com.dorsalio.util.io.DbUtils;

/**
 * Hands out falling order values that come before the lowest one already stored in the column of
 * the collection.
 */
public class Decrementer implements DbOrder {
    private int next;

    public Decrementer(Uri collectionUri, String column) {
        next = DbUtils.minValueAtField(collectionUri, column, null) - 1;
    }

    @Override
    public int nextVal() {
        return next--;
    }
}
