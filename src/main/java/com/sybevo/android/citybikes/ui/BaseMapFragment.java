package com.sybevo.android.citybikes.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.sybevo.android.citybikes.widget.ChildLayoutListener;
import com.sybevo.android.citybikes.widget.LayoutNotifyFrameLayout;

/**
 * Fragment holding a MapView in a LayoutNotifyFrameLayout. The MapView follows the fragment's
 * life cycle, and camera changes are reported as moves while a finger is down, then as settled.
 */
public class BaseMapFragment<T> extends BaseFragment<T> {

	private LayoutNotifyFrameLayout layout;
	private MapView mapView;

	CameraSettledListener cameraListener;
	boolean touching;
	boolean movedWhileTouching;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layout = new LayoutNotifyFrameLayout(getActivity());
		onCreateMapView(inflater, layout, savedInstanceState);
		return layout;
	}

	public void onCreateMapView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		mapView = new MapView(getActivity());
		mapView.onCreate(savedInstanceState);
		parent.addView(mapView);
	}

	/**
	 * Null while the fragment has no view.
	 */
	public GoogleMap getMap() {
		return mapView != null ? mapView.getMap() : null;
	}

	public void setLayoutListener(ChildLayoutListener listener) {
		layout.addChildLayoutListener(listener);
	}

	public void setCameraListener(CameraSettledListener listener) {
		cameraListener = listener;
		final CameraTouchListener touchListener = new CameraTouchListener(this);
		getMap().setOnCameraChangeListener(touchListener);
		layout.setOnDispatchTouchListener(touchListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mapView != null) {
			mapView.onLowMemory();
		}
	}

	@Override
	public void onDestroyView() {
		mapView.onDestroy();
		mapView = null;
		layout = null;
		super.onDestroyView();
	}
}
