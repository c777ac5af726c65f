/*
 * Treats a null cursor and a cursor with no rows alike as empty.
 */
package com.sybevo.android.citybikes.cursor;

import android.database.Cursor;

public final class CursorChecks {

    public static boolean isEmpty(Cursor cursor) {
        return cursor == null || cursor.getCount() == 0;
    }
}
