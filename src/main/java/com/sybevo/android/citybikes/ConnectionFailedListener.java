package com.sybevo.android.citybikes;

/**
 * Connection failures are ignored.
 */
class ConnectionFailedListener implements com.google.android.gms.common.d {

	final StationMapFragment mapFragment;

	ConnectionFailedListener(StationMapFragment mapFragment) {
		this.mapFragment = mapFragment;
	}

	@Override
	public void a(com.google.android.gms.common.a result) {
	}
}
