/*
 * Converts screen pixel coordinates to a map LatLng through a Projection, reusing one Point per
 * thread instead of allocating a new one for each call.
 */
package com.sybevo.android.citybikes.geo;

import android.graphics.Point;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;

public final class ProjectionHelper {

    private static final ThreadLocal<Point> POINT_CACHE = new ProjectionPointCache();

    public static LatLng fromScreenPoint(Projection projection, int x, int y) {
        final Point cache = POINT_CACHE.get();
        cache.x = x;
        cache.y = y;
        return projection.fromScreenLocation(cache);
    }
}
