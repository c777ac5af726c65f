package com.sybevo.android.citybikes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Counts the marker animations running. When the last one ends, clustering is over and a
 * recluster requested meanwhile runs.
 */
class AnimationCounter extends AnimatorListenerAdapter {

	final StationMapFragment mapFragment;

	int running;

	AnimationCounter(StationMapFragment mapFragment) {
		this.mapFragment = mapFragment;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		running++;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		running--;
		if (running == 0) {
			mapFragment.clustering = false;
			if (mapFragment.pendingRecluster) {
				mapFragment.updateClustersOnCamera();
				mapFragment.pendingRecluster = false;
			}
		}
	}
}
