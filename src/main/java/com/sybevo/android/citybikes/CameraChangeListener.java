/*
 * Turns each settled camera position into a cluster update for the map fragment, then retries any
 * selection still waiting for its marker.
 */
package com.sybevo.android.citybikes;

import com.sybevo.android.citybikes.ui.CameraSettledListener;
import com.google.android.gms.maps.model.CameraPosition;

class CameraChangeListener implements CameraSettledListener {

	final StationMapFragment mapFragment;

	CameraChangeListener(StationMapFragment mapFragment) {
		this.mapFragment = mapFragment;
	}

	@Override
	public void onCameraMove(CameraPosition position) {
	}

	@Override
	public void onCameraSettled(final CameraPosition position) {
		// Reclustering comes first so that the retry can find markers that were just created.
		mapFragment.updateClustersOnCamera();
		mapFragment.retrySelection();
	}
}
