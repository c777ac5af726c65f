/*
 * Holds one fixed latitude and longitude point as a shared static LatLng constant.
 */
package com.sybevo.android.citybikes;

import com.google.android.gms.maps.model.LatLng;

public final class CityCenter {

    public static final LatLng center = new LatLng(45.764106, 4.835684);
}
