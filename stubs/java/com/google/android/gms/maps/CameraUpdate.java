// Stand-in for Google Play services' CameraUpdate, written for this project: a new camera target, with a new zoom or none.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	final LatLng target;
	/**
	 * NaN keeps the camera's zoom.
	 */
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
