package com.sybevo.android.citybikes;

import android.view.View;

import com.sybevo.android.citybikes.widget.ChildLayoutListener;

/**
 * Keeps the map's size for clustering, and reclusters once it is known or changes.
 */
class MapSizeListener implements ChildLayoutListener {

	final StationMapFragment mapFragment;

	MapSizeListener(StationMapFragment mapFragment) {
		this.mapFragment = mapFragment;
	}

	@Override
	public void onChildLayout(View child, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		mapFragment.viewWidth = right - left;
		mapFragment.viewHeight = bottom - top;
		mapFragment.updateClustersOnCamera();
	}
}
