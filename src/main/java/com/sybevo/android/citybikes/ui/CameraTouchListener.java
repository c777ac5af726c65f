package com.sybevo.android.citybikes.ui;

import android.view.MotionEvent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.sybevo.android.citybikes.widget.OnDispatchTouchListener;

/**
 * Reports camera changes as moves while a finger is down and as settled once it is up; the
 * touches are only watched, never consumed.
 */
class CameraTouchListener implements GoogleMap.OnCameraChangeListener, OnDispatchTouchListener {

	final BaseMapFragment<?> fragment;

	CameraTouchListener(BaseMapFragment<?> fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCameraChange(CameraPosition position) {
		if (fragment.touching) {
			fragment.movedWhileTouching = true;
			fragment.cameraListener.onCameraMove(position);
		} else {
			fragment.cameraListener.onCameraSettled(position);
		}
	}

	@Override
	public boolean onDispatchTouch(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				fragment.touching = true;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				fragment.touching = false;
				// The camera moved under the finger: it settles where the finger left it.
				if (fragment.movedWhileTouching && fragment.getMap() != null) {
					fragment.movedWhileTouching = false;
					fragment.cameraListener.onCameraSettled(fragment.getMap().getCameraPosition());
				}
				break;
		}
		return false;
	}
}
