package com.dorsalio.util.string;

import java.util.Collection;

public final class StringUtils {

    private StringUtils() {}

    /**
     * False for null, empty or blank text.
     */
    public static boolean hasText(CharSequence s) {
        return s != null && s.toString().trim().length() > 0;
    }

    /**
     * Cuts s to at most maxChars characters, ending the cut text with "...". Null stays null.
     */
    public static String ellipsize(String s, int maxChars) {
        if (s == null || s.length() <= maxChars) {
            return s;
        }
        return s.substring(0, Math.max(0, maxChars - 3)) + "...";
    }

    /**
     * Joins the items in iteration order, e.g. [a, b] and ',' give "a,b".
     */
    public static String join(Collection<String> items, char sep) {
        StringBuilder result = new StringBuilder();
        for (String item : items) {
            if (result.length() > 0) {
                result.append(sep);
            }
            result.append(item);
        }
        return result.toString();
    }
}
