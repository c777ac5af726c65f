/*
 * Handles taps on a marker's info window. A cluster centre passes its own id followed by its
 * neighbours' ids to the host, and a single station passes just its own id.
 */
package com.sybevo.android.citybikes;

import com.sybevo.android.citybikes.geo.Station;

class ClusterClickListener implements com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener {

	final StationMapFragment mapFragment;

	ClusterClickListener(StationMapFragment mapFragment) {
		this.mapFragment = mapFragment;
	}

	@Override
	public void onInfoWindowClick(com.google.android.gms.maps.model.Marker marker) {
		Station item = mapFragment.markerToItem.get(marker);
		if (item != null) {
			if (item.neighbors != null) {
				// One extra slot because the centre is not among its own neighbors.
				long[] arr = new long[item.neighbors.size() + 1];

				arr[0] = item.id;
				int j = 1;
				for (Station n : item.neighbors) {
					arr[j] = n.id;
					j++;
				}
				mapFragment.getHost().setSelectedIds(arr);
			} else {
				mapFragment.getHost().selectItem(item.id);
			}
		}
	}
}
