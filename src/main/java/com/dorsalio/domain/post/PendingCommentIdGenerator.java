/*
 * Hands out decreasing negative ids (-1, -2, ...) for pending comments, and tells them apart from
 * server ids by sign.
 */
package com.dorsalio.domain.post;

public class PendingCommentIdGenerator {

    private static long value = 0L;

    public static Long next() {
        return --value;
    }

    public static boolean isPendingId(Long id) {
        return id < 0L;
    }
}
