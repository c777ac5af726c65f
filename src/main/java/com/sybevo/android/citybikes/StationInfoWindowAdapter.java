/*
 * Fills the single shared popup view for a marker's info window. A cluster centre shows a
 * pluralised station count. A single station shows columns 1 and 2 of its cursor row, plus live
 * availability once details exist; until then it asks the fragment to fetch them, and the window
 * is shown again when they arrive.
 */
package com.sybevo.android.citybikes;

import android.database.Cursor;
import android.view.View;

import com.sybevo.android.avelov.R;
import com.sybevo.android.citybikes.geo.Station;
import com.sybevo.android.citybikes.widget.MapPopupView;

class StationInfoWindowAdapter implements com.google.android.gms.maps.GoogleMap.InfoWindowAdapter {

	final StationMapFragment mapFragment;

	StationInfoWindowAdapter(StationMapFragment mapFragment) {
		this.mapFragment = mapFragment;
	}

	@Override
	public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {
		// Always null here. Content comes from getInfoContents.
		return null;
	}

	@Override
	public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
		Station item = mapFragment.markerToItem.get(marker);
		MapPopupView result;
		if (item == null) {
			result = null;
		} else {
			if (item.neighbors != null) {
				// Cluster: show the number of stations it contains
				int size = item.neighbors.size() + 1;
				// The centre is not in its own neighbors, so three neighbours give a count of
				// four.
				mapFragment.infoWindow.setTitle(mapFragment.getResources().getQuantityString(R.plurals.station_count_format, size, size));
				mapFragment.infoWindow.setSubtitle(null);
				mapFragment.infoWindow.hideAvailability();
			} else {
				Cursor cursor = mapFragment.stationList.cursor;
				// item.index is the station's row in the same cursor.
				cursor.moveToPosition(item.index);
				mapFragment.infoWindow.setTitle(cursor.getString(1));
				mapFragment.infoWindow.setSubtitle(cursor.getString(2));
				mapFragment.infoWindow.hideAvailability();
				if (mapFragment.currentStation != null) {
					mapFragment.infoWindow.setStation(mapFragment.currentStation);
				} else {
					mapFragment.setPendingStation(item.id);
				}
			}
			result = mapFragment.infoWindow;
		}
		return result;
	}
}
