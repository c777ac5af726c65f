/*
 * Connects the station loader to the map fragment. Only LOADER_STATION_ALL gets a StationLoader.
 * Its result becomes the fragment's station list and triggers reclustering, and a reset drops the
 * list so clustering stops until new data arrives.
 */
package com.sybevo.android.citybikes;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;

import com.sybevo.android.citybikes.data.StationLoader;
import com.sybevo.android.citybikes.data.StationQueryResult;

class StationLoaderCallbacks implements LoaderManager.LoaderCallbacks<StationQueryResult> {

	final StationMapFragment mapFragment;

	StationLoaderCallbacks(StationMapFragment mapFragment) {
		this.mapFragment = mapFragment;
	}

	@Override
	public void onLoadFinished(android.support.v4.content.Loader<StationQueryResult> loader, StationQueryResult data) {
		onStationsLoaded(loader, data);
	}

	@Override
	public android.support.v4.content.Loader<StationQueryResult> onCreateLoader(int id, Bundle bundle) {
		// Any other id yields a null loader.
		android.support.v4.content.Loader<StationQueryResult> loader = null;
		switch (id) {
			case StationMapFragment.LOADER_STATION_ALL:
				loader = new StationLoader(mapFragment.getActivity());
				break;
		}
		return loader;
	}

	public void onStationsLoaded(android.support.v4.content.Loader<StationQueryResult> loader, StationQueryResult data) {
		switch (loader.getId()) {
			case StationMapFragment.LOADER_STATION_ALL:
				// Reclustering now lets a selection made before loading find its marker through
				// retrySelection.
				mapFragment.stationList = data;
				mapFragment.updateClustersOnCamera();
				break;
		}
	}

	@Override
	public void onLoaderReset(android.support.v4.content.Loader<StationQueryResult> loader) {
		switch (loader.getId()) {
			case StationMapFragment.LOADER_STATION_ALL:
				// With no list, updateClustersOnCamera returns at once and centerOnStation only
				// stores the id.
				mapFragment.stationList = null;
				break;
		}
	}
}
