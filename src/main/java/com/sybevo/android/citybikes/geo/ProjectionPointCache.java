/*
 * Supplies each thread with one lazily created Point, which ProjectionHelper reuses for every
 * screen-to-map conversion on that thread.
 */
package com.sybevo.android.citybikes.geo;

import android.graphics.Point;

final class ProjectionPointCache extends ThreadLocal<Point> {

    @Override
    protected Point initialValue() {
        return createPoint();
    }

    protected Point createPoint() {
        return new Point();
    }

}
