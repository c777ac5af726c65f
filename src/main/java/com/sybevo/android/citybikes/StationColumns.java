/*
 * Projection for the favorites loader; "_id" comes first because the adapter reads column 0 as the
 * station id.
 */
package com.sybevo.android.citybikes;

interface StationColumns {
    String[] columns = {
            "_id", "name", "description"
    };
}
