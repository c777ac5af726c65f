/*
 * Failure listener for the fragment's location client; a failed connection changes no fragment
 * state, and MyLocationButtonListener checks isConnected itself.
 */
package com.sybevo.android.citybikes;

class ConnectionFailedListener implements com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener {

	final StationMapFragment mapFragment;

	ConnectionFailedListener(StationMapFragment mapFragment) {
		this.mapFragment = mapFragment;
	}

	@Override
	public void onConnectionFailed(com.google.android.gms.common.ConnectionResult result) {
	}
}
