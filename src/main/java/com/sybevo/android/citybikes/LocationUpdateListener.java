/*
 * Stores each location fix on the station details fragment, where the compass listener also reads
 * it, and refreshes the displayed distance to the station.
 */
package com.sybevo.android.citybikes;

import android.location.Location;

import com.google.android.gms.location.LocationListener;

class LocationUpdateListener implements LocationListener {

    private final StationDetailsFragment fragment;

    LocationUpdateListener(StationDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLocationChanged(Location location) {
        fragment.lastLocation = location;
        // The location can be null because startLocationUpdates passes getLastLocation() straight
        // in. The distance is computed only once the view exists and the station has coordinates.
        if (fragment.getView() != null && fragment.lastLocation != null
                && fragment.hasCoordinates()) {
            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                    fragment.latitude, fragment.longitude, StationDetailsFragment.distanceResults);
            fragment.updateDistance(StationDetailsFragment.distanceResults[0]);
        }
    }
}
