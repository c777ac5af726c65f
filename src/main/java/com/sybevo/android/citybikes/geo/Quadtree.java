/*
 * Indexes Clusterable items by map position in a point quadtree over the whole world, so items
 * inside a rectangle can be found without scanning all of them. Each node keeps up to two items
 * itself. Inserting into a full node first splits it into four quadrants and passes the new item
 * down, while the items already held stay at that node. Queries descend only into nodes whose
 * bounds overlap the range and gather matches into one set.
 */
package com.sybevo.android.citybikes.geo;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class Quadtree<T extends Clusterable> {

    private static final ThreadLocal<Point> pointCache = new BoundsPointCache();

    /**
     * Items held at this node, never more than two. They stay here after the node subdivides, so
     * queries check them before the children.
     */
    private final ArrayList<T> items = new ArrayList<T>();
    private LatLngBounds bounds;
    /**
     * The four children stay null until subdivide creates all of them together, so a null
     * northEast means this node is a leaf.
     */
    private Quadtree<T> southEast;
    private Quadtree<T> northEast;
    private Quadtree<T> southWest;
    private Quadtree<T> northWest;

    private Quadtree(LatLngBounds bounds) {
        this.bounds = bounds;
    }

    public Quadtree() {
        this(LatLngBoundsUtils.WORLD_BOUNDS);
    }

    /**
     * Returns false without storing anything when the position lies outside this node's bounds.
     * The same item inserted twice is stored twice, although queries return a set.
     */
    public boolean insert(T item) {
        if (item == null) {
            throw new NullPointerException("The given QuadtreeItem cannot be null");
        }

        final LatLng latLng = item.getPosition();
        if (bounds.contains(latLng)) {
            if (items.size() < 2) {
                items.add(item);

            } else {
                if (northEast == null) {
                    subdivide();
                }

                // Children are tried in a fixed order, so a point on a boundary shared by several
                // quadrants goes to the first quadrant that accepts it.
                if (northEast.insert(item)) {
                    return true;
                }

                if (southEast.insert(item)) {
                    return true;
                }

                if (southWest.insert(item)) {
                    return true;
                }

                if (northWest.insert(item)) {
                    return true;
                }

                // Reached only if no quadrant accepts a point that this node contains.
                throw new AssertionError();
            }
            return true;
        }
        return false;
    }

    private void subdivide() {
        // Splits at the centre of the box. For the world root that is latitude 0 and a longitude
        // just below 0, because the east edge is just under 180.
        final double midLat = (bounds.southwest.latitude + bounds.northeast.latitude) / 2;
        final double midLng = (bounds.southwest.longitude + bounds.northeast.longitude) / 2;
        final LatLng mid = new LatLng(midLat, midLng);

        northEast = new Quadtree<T>(new LatLngBounds(mid, bounds.northeast));
        southEast = new Quadtree<T>(new LatLngBounds(new LatLng(bounds.southwest.latitude, midLng), new LatLng(midLat,
                bounds.northeast.longitude)));
        southWest = new Quadtree<T>(new LatLngBounds(bounds.southwest, mid));
        northWest = new Quadtree<T>(new LatLngBounds(new LatLng(midLat, bounds.southwest.longitude), new LatLng(
                bounds.northeast.latitude, midLng)));
    }

    /**
     * Finds all the {@link Clusterable}s previously inserted in this {@link Quadtree} instance.
     * 
     * @return a {@link Set} containing all the {@code Clusterable}s previously inserted in this
     *         {@code Quadtree} instance
     */
    public Set<T> getAllItems() {
        return getItemsInBounds(bounds);
    }

    /**
     * Finds all the {@link Clusterable}s in a rectangular range.
     * 
     * @param range a rectangular range to query.
     * @return a {@link Set} containing all the {@code Clusterable}s in a rectangular range.
     */
    public Set<T> getItemsInBounds(LatLngBounds range) {
        return collectItemsInBounds(range, new HashSet<T>(128));
    }

    /**
     * results is shared through the recursion, so matches from every depth end up in the caller's
     * single set.
     */
    private Set<T> collectItemsInBounds(LatLngBounds range, Set<T> results) {
        if (LatLngBoundsUtils.intersects(bounds, range)) {
            for (int i = 0, size = items.size(); i < size; ++i) {
                final T item = items.get(i);
                if (range.contains(item.getPosition())) {
                    results.add(item);
                }
            }

            if (northEast != null) {
                northEast.collectItemsInBounds(range, results);
                southEast.collectItemsInBounds(range, results);
                southWest.collectItemsInBounds(range, results);
                northWest.collectItemsInBounds(range, results);
            }
        }
        return results;
    }

}
