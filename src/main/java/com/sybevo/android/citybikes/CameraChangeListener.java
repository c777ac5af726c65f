package com.sybevo.android.citybikes;

import com.sybevo.android.citybikes.ui.CameraSettledListener;
import com.google.android.gms.maps.model.CameraPosition;

class CameraChangeListener implements CameraSettledListener {

	final StationMapFragment mapFragment;

	CameraChangeListener(StationMapFragment mapFragment) {
		this.mapFragment = mapFragment;
	}

	@Override
	public void onCameraMove(CameraPosition pvc) {
	}

	@Override
	public void onCameraSettled(final CameraPosition pvc) {
		mapFragment.updateClustersOnCamera();
		mapFragment.currentCameraPosition();
	}
}
