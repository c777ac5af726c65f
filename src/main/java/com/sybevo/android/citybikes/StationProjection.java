/*
 * A short column list: row id, name and description.
 */
package com.sybevo.android.citybikes;

interface StationProjection {

    String[] PROJECTION = new String[] {
            "_id",
            "name",
            "description",
    };
}
