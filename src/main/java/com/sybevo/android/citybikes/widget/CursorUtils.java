package com.sybevo.android.citybikes.widget;

import android.database.Cursor;

public class CursorUtils {

    /**
     * Returns true if the {@link Cursor} is currently located at the start of a
     * section.
     * <p>
     * A section here is a group of {@link Cursor} entries that share the same
     * value for a given column.
     * 
     * @param cursor The {@link Cursor} to be checked for a section
     * @param columnIndex The index to the column representing the categories.
     *            The column is read as an integer.
     * @return True if the {@link Cursor} points to the first entry of a
     *         section, false otherwise.
     */
    public static boolean isSectionStart(Cursor cursor, int columnIndex) {
        final int category = cursor.getInt(columnIndex);
        return isSectionStart(cursor, columnIndex, category);
    }

    /**
     * Returns true if the {@link Cursor} is currently pointing to the start of
     * a section, i.e. it is at the first position or the previous entry has a
     * different value than <code>category</code> in the given column.
     * 
     * @param cursor The {@link Cursor} to be checked for a section
     * @param columnIndex The index to the column representing the categories.
     *            The column is read as an integer.
     * @param category The category value of the current entry
     * @return True if the {@link Cursor} points to the first entry of a
     *         section, false otherwise (also false for a null cursor).
     */
    public static boolean isSectionStart(Cursor cursor, int columnIndex, int category) {
        boolean isStart = false;

        if (null != cursor) {

            // The cursor is moved to the previous row to compare, then returned to this position,
            // so the caller sees it unchanged.
            final int position = cursor.getPosition();

            // Position 0 is always a section start.
            if (position == 0) {
                isStart = true;
            } else {
                // For categories 3, 3, 5, row 1 is not a start and row 2 is.
                cursor.moveToPosition(position - 1);
                if (cursor.getInt(columnIndex) != category) {
                    isStart = true;
                }
                cursor.moveToPosition(position);
            }

        }

        return isStart;
    }
}
