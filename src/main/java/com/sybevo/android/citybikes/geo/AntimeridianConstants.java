package com.sybevo.android.citybikes.geo;

import android.annotation.TargetApi;
import android.os.Build;

/**
 * Holds the east edge used for whole-world bounds.
 */
public final class AntimeridianConstants {

    /**
     * LatLng wraps a longitude of 180 to -180, which would fold the east edge onto the west. The
     * largest double below 180 avoids this.
     */
    public static final double ANTIMERIDIAN = computeAntimeridian();

    /*
     * Largest double below 180. Math.nextAfter is only available from API level 9, so the value is
     * given directly on older versions.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static double computeAntimeridian() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ? 179.99999999999997 : Math.nextAfter(180,
                Double.NEGATIVE_INFINITY);
    }
}
