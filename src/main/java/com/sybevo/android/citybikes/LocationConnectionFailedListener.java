/*
 * Receives connection failures from the Play services location client and ignores them. After a
 * failure no location updates arrive, so the distance and the compass are not updated.
 */
package com.sybevo.android.citybikes;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

class LocationConnectionFailedListener implements GooglePlayServicesClient.OnConnectionFailedListener {

    private final StationDetailsFragment fragment;

    LocationConnectionFailedListener(StationDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }
}
