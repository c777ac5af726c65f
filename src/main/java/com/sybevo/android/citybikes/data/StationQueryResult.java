package com.sybevo.android.citybikes.data;

import android.database.Cursor;

import com.sybevo.android.citybikes.geo.Quadtree;
import com.sybevo.android.citybikes.geo.Station;

/**
 * What StationLoader delivers: the stations' cursor and a Quadtree of the same stations, each
 * Station's index being its row in the cursor.
 */
public class StationQueryResult {

    public Cursor cursor;
    public Quadtree<Station> stations;
}
