package com.sybevo.android.citybikes;

import android.os.Bundle;

/**
 * Connection events are received but not acted on.
 */
class ConnectionCallbacks implements com.google.android.gms.common.c {

	final StationMapFragment mapFragment;

	ConnectionCallbacks(StationMapFragment mapFragment) {
		this.mapFragment = mapFragment;
	}

	@Override
	public void a(Bundle connectionHint) {
	}

	@Override
	public void a() {
	}
}
