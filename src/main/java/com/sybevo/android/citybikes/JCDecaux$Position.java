package com.sybevo.android.citybikes;

/**
 * Coordinates in degrees, read from the JSON keys "lat" and "lng".
 */
public final class JCDecaux$Position {

        public double lat;
        public double lng;
    }
