/*
 * Starts location updates on the station details fragment once the Play services location client
 * connects. Disconnection needs no action because the fragment stops updates in onPause and
 * disconnects in onStop.
 */
package com.sybevo.android.citybikes;

import android.os.Bundle;

import com.google.android.gms.common.GooglePlayServicesClient;

class LocationConnectionCallbacks implements GooglePlayServicesClient.ConnectionCallbacks {

    private final StationDetailsFragment fragment;

    LocationConnectionCallbacks(StationDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        fragment.startLocationUpdates();
    }

    @Override
    public void onDisconnected() {
        // Nothing to do here
    }
}
