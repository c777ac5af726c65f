/*
 * Animates a map position between two LatLng values for property animators. Latitude is
 * interpolated linearly, and longitude is interpolated along the shorter way around the globe.
 */
package com.sybevo.android.citybikes.geo;

import android.animation.TypeEvaluator;
import android.annotation.TargetApi;
import android.os.Build;

import com.google.android.gms.maps.model.LatLng;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LatLngEvaluator implements TypeEvaluator {

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (LatLng) startValue, (LatLng) endValue);
    }

    public LatLng interpolate(float fraction, LatLng a, LatLng b) {
        double lng = b.longitude;
        double deltaLng = a.longitude - b.longitude;
        // When the ends are 180 degrees or more apart, the end is shifted by 360 to take the short
        // way. For a=170 and b=-170, delta is 340 and the end becomes 190, so the midpoint is 180.
        if (Math.abs(deltaLng) >= 180) {
            lng = b.longitude + Math.signum(deltaLng) * 360;
        }

        double lat = lerp(fraction, a.latitude, b.latitude);
        lng = lerp(fraction, a.longitude, lng);
        return new LatLng(lat, lng);
    }

    private static double lerp(float fraction, double a, double b) {
        return (fraction * (b - a)) + a;
    }
}
