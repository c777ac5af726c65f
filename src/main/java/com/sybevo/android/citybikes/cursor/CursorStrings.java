package com.sybevo.android.citybikes.cursor;

import android.database.CharArrayBuffer;

/**
 * Helpers that edit a CharArrayBuffer in place.
 */
public final class CursorStrings {

    /**
     * Converts the contents of the CharArrayBuffer to upper case.
     * 
     * @param buffer the buffer to convert to upper case.
     */
    public static void toUpperCase(CharArrayBuffer buffer) {
        final char[] data = buffer.data;
        // A buffer with no array is left unchanged.
        if (data != null) {
            final int sizeCopied = buffer.sizeCopied;
            // Only the first sizeCopied chars hold cursor data. The rest of the array is not
            // touched.
            for (int i = 0; i < sizeCopied; i++) {
                data[i] = Character.toUpperCase(data[i]);
            }
        }
    }
}
