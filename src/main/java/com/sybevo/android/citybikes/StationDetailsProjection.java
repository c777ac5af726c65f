/*
 * Columns for the station details query. StationDetailsFragment reads them by index 0 to 5, so
 * their order matters.
 */
package com.sybevo.android.citybikes;

interface StationDetailsProjection {

    // @formatter:off
    String[] PROJECTION = new String[] {
            "name",
            "description",
            "district_display_name",
            "user_starred",
            "latitude",
            "longitude"
    };
    // @formatter:on
}
