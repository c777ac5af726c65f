/*
 * Receives the station cache's answers for the shown station. Loading turns on the activity's
 * loading indicator. A result is stored and the selected info window is rendered again. An error
 * shows a toast. Both a result and an error turn the indicator off.
 */
package com.sybevo.android.citybikes;

import android.widget.Toast;

import com.sybevo.android.citybikes.data.StationListener;

class StationCallbacks implements StationListener {

	final StationMapFragment mapFragment;

	StationCallbacks(StationMapFragment mapFragment) {
		this.mapFragment = mapFragment;
	}

	@Override
	public void onStationError(long id, int errorMessage) {
		// errorMessage is a string resource id passed straight to the toast.
		Toast.makeText(mapFragment.getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
		mapFragment.updateMainActivity();
	}

	@Override
	public void onStationLoaded(JCDecaux.Station item) {
		mapFragment.currentStation = item;
		if (mapFragment.selectedMarker != null) {
			mapFragment.selectedMarker.showInfoWindow();
		}
		mapFragment.updateMainActivity();
	}

	@Override
	public void onStationLoading(long id) {
		if (mapFragment.getActivity() instanceof MainActivity) {
			((MainActivity) mapFragment.getActivity()).setLoading(0, true);
		}
	}
}
