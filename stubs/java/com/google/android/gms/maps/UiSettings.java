// Stand-in for Google Play services' UiSettings, written for this project: which of the map's controls show.
package com.google.android.gms.maps;

public final class UiSettings {

	private final GoogleMap map;
	boolean myLocationButtonEnabled = true;

	UiSettings(GoogleMap map) {
		this.map = map;
	}

	/**
	 * The stand-in draws no zoom controls.
	 */
	public void setZoomControlsEnabled(boolean enabled) {
	}

	/**
	 * The stand-in draws no compass.
	 */
	public void setCompassEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
		map.updateMyLocationButton();
	}
}
