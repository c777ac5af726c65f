package com.sybevo.android.citybikes.util;

/**
 * String helpers.
 */
public final class Strings {

    /**
     * Joins the values with the separator between them, e.g. ", " and {3, 7} give "3, 7". An empty
     * array gives an empty string.
     */
    public static String join(String separator, long[] values) {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(values[i]);
        }
        return sb.toString();
    }
}
