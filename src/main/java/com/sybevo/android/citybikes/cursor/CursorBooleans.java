/*
 * Reads an integer cursor column as a boolean, so any nonzero value counts as true.
 */
package com.sybevo.android.citybikes.cursor;

import android.database.Cursor;

public final class CursorBooleans {

    public static boolean getBoolean(Cursor cursor, int columnIndex) {
        return cursor.getInt(columnIndex) != 0;
    }
}
