/*
 * Finishes removing a marker that was animated into its cluster centre: once the slide ends, the
 * marker leaves the map and the fragment's marker maps.
 */
package com.sybevo.android.citybikes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.sybevo.android.citybikes.geo.Station;

class MarkerAnimationListener extends AnimatorListenerAdapter {

	final com.google.android.gms.maps.model.Marker marker;
	final Station item;

	final StationMapFragment mapFragment;

	MarkerAnimationListener(StationMapFragment mapFragment, com.google.android.gms.maps.model.Marker marker, Station item) {
		this.mapFragment = mapFragment;
		this.marker = marker;
		this.item = item;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		marker.remove();
		// Cleanup waits for the animation's end so the marker stays visible while it slides into
		// the centre.
		mapFragment.removeMarker(item, marker);
	}
}
