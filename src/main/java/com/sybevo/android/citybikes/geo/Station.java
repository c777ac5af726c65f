/*
 * Models a bike station as a map point identified by its id. In sets and as Quadtree items,
 * stations compare by id alone, ignoring index and position.
 */
package com.sybevo.android.citybikes.geo;

import com.google.android.gms.maps.model.LatLng;

import java.util.Set;

public final class Station implements Clusterable {

    public final int index;

    public final long id;
    public final LatLng position;

    /**
     * Neighbor links are mutable and not set by the constructor. They take no part in equals or
     * hashCode.
     */
    public Set<Station> neighbors;
    public Station nearestStation;

    public Station(int index, long id, LatLng position) {
        this.index = index;
        this.id = id;
        this.position = position;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int hash, which stays consistent with equals because both
        // depend only on id.
        return 17 * 31 + (int) (id ^ (id >>> 32));
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Station && ((Station) o).id == id;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Station {");
        sb.append("index: ").append(index);
        sb.append(", ");
        sb.append("id: ").append(id);
        sb.append(", ");
        sb.append("position: ").append(position);
        sb.append("}");
        return sb.toString();
    }
}
