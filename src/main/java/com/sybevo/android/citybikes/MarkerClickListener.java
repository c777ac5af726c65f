/*
 * Tapping a station marker selects it and pans the camera to it without zooming.
 */
package com.sybevo.android.citybikes;

import com.sybevo.android.citybikes.geo.Station;

class MarkerClickListener implements com.google.android.gms.maps.GoogleMap.OnMarkerClickListener {

	final StationMapFragment mapFragment;

	MarkerClickListener(StationMapFragment mapFragment) {
		this.mapFragment = mapFragment;
	}

	@Override
	public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
		Station item = mapFragment.markerToItem.get(marker);
		if (item != null) {
			mapFragment.centerOnStation(item.id, false);
		}
		// Returning true consumes the tap, so the map's default handling is skipped;
		// centerOnStation shows the info window itself.
		return true;
	}
}
