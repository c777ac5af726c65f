/*
 * Holds a bounds box covering the whole globe and a plain rectangle-overlap test that Quadtree
 * uses to prune queries.
 */
package com.sybevo.android.citybikes.geo;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class LatLngBoundsUtils {

    /**
     * LatLng normalises a longitude of 180 to -180, so the east edge uses the largest double below
     * 180 to keep the box spanning the full width.
     */
    public static final LatLngBounds WORLD_BOUNDS = new LatLngBounds(new LatLng(-90, -180), new LatLng(90,
            AntimeridianConstants.ANTIMERIDIAN));

    /**
     * Both comparisons are inclusive, so boxes that only touch at an edge count as intersecting.
     */
    public static boolean intersects(LatLngBounds a, LatLngBounds b) {
        final boolean latitudeIntersects = b.northeast.latitude >= a.southwest.latitude
                && b.southwest.latitude <= a.northeast.latitude;
        final boolean longitudeIntersects = b.northeast.longitude >= a.southwest.longitude
                && b.southwest.longitude <= a.northeast.longitude;
        return latitudeIntersects && longitudeIntersects;
    }

}
