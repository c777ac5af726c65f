/*
 * Lets spatial code such as Quadtree read an object's map position without knowing the object's
 * type.
 */
package com.sybevo.android.citybikes.geo;

import com.google.android.gms.maps.model.LatLng;

public interface Clusterable {

    public LatLng getPosition();

}
