/*
 * Columns for the station list query. StationListAdapter reads the district id and display name at
 * indexes 3 and 4.
 */
package com.sybevo.android.citybikes;

interface StationListProjection {

    // @formatter:off
    String[] PROJECTION = new String[] {
            "_id",
            "name",
            "description",
            "district_id",
            "district_display_name"
    };
    // @formatter:on
}
