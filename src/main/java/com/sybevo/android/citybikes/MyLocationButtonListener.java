/*
 * Handles the my-location button. When the location client is connected but has no last fix, it
 * shows a toast and returns true to consume the click; otherwise it returns false, which lets the
 * map move to the user's location.
 */
package com.sybevo.android.citybikes;

import android.widget.Toast;

import com.sybevo.android.avelov.R;

class MyLocationButtonListener implements com.google.android.gms.maps.GoogleMap.OnMyLocationButtonClickListener {

	final StationMapFragment mapFragment;

	MyLocationButtonListener(StationMapFragment mapFragment) {
		this.mapFragment = mapFragment;
	}

	@Override
	public boolean onMyLocationButtonClick() {
		boolean locating = false;
		if (mapFragment.locationClient != null) {
			if (mapFragment.locationClient.isConnected()) {
				if (mapFragment.locationClient.getLastLocation() == null) {
					Toast.makeText(mapFragment.getActivity(), R.string.unable_to_locate_you, Toast.LENGTH_SHORT).show();
					locating = true;
				}
			}
		}
		return locating;
	}
}
