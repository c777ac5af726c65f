/*
 * Gives each thread its own reusable Point, created the first time that thread calls get.
 */
package com.sybevo.android.citybikes.geo;

import android.graphics.Point;

final class BoundsPointCache extends ThreadLocal<Point> {

    @Override
    protected Point initialValue() {
        return createPoint();
    }

    protected Point createPoint() {
        return new Point();
    }

}
