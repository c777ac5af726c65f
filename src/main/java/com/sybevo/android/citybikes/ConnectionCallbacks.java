/*
 * Connection callbacks for the fragment's location client; connecting and disconnecting change no
 * fragment state.
 */
package com.sybevo.android.citybikes;

import android.os.Bundle;

class ConnectionCallbacks implements com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks {

	final StationMapFragment mapFragment;

	ConnectionCallbacks(StationMapFragment mapFragment) {
		this.mapFragment = mapFragment;
	}

	@Override
	public void onConnected(Bundle connectionHint) {
	}

	@Override
	public void onDisconnected() {
	}
}
