// Stand-in for Google Play services, written for this project: hands Android's location updates on to a LocationClient's listener.
package com.google.android.gms.location;

import android.location.Location;

class LocationForwarder implements android.location.LocationListener {

	final LocationListener listener;

	LocationForwarder(LocationListener listener) {
		this.listener = listener;
	}

	@Override
	public void onLocationChanged(Location location) {
		listener.onLocationChanged(location);
	}
}
