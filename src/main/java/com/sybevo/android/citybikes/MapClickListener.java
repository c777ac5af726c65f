/*
 * A tap on the map outside any marker clears the current station selection, which hides its info
 * window and drops its loaded details.
 */
package com.sybevo.android.citybikes;

import com.google.android.gms.maps.model.LatLng;

class MapClickListener implements com.google.android.gms.maps.GoogleMap.OnMapClickListener {

	final StationMapFragment mapFragment;

	MapClickListener(StationMapFragment mapFragment) {
		this.mapFragment = mapFragment;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		mapFragment.deselectStation();
	}
}
