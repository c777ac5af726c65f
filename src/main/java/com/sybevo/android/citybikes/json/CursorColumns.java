/*
 * Projection for CityJsonHandler's starred-stations query. markStarred reads the columns by
 * position, so their order matters.
 */
package com.sybevo.android.citybikes.json;

interface CursorColumns {

    public static final String[] PROJECTION = new String[] {
            "_id", "user_starred"
    };

}
