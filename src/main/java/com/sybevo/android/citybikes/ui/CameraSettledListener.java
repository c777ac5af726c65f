package com.sybevo.android.citybikes.ui;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Camera changes of a map: moves while a finger is down, then the position once it settled.
 */
public interface CameraSettledListener {

	public void onCameraMove(CameraPosition position);

	public void onCameraSettled(CameraPosition position);

}
