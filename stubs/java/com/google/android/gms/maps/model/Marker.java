// Stand-in for Google Play services' Marker, written for this project: a position on a GoogleMap, with the map's info window for it.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

	private final GoogleMap map;
	private LatLng position;

	/**
	 * Made by GoogleMap.addMarker, which keeps the marker. Later changes to the options don't reach it.
	 */
	public Marker(GoogleMap map, MarkerOptions options) {
		this.map = map;
		position = options.position;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public void remove() {
		map.removeMarker(this);
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		if (isInfoWindowShown()) {
			map.showInfoWindow(null);
		}
	}

	public boolean isInfoWindowShown() {
		return map.getInfoWindowMarker() == this;
	}
}
