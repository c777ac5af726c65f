/*
 * Relays StationCache progress to the station details fragment. Loading starts the action bar
 * spinner, a loaded station is bound with animation, and an error shows a short toast. Both a
 * result and an error stop the spinner.
 */
package com.sybevo.android.citybikes;

import android.widget.Toast;

import com.sybevo.android.citybikes.data.StationListener;

class StationLoadListener implements StationListener {

    private final StationDetailsFragment fragment;

    StationLoadListener(StationDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStationError(long stationId, int errorMessageId) {
        Toast.makeText(fragment.getActivity(), errorMessageId, Toast.LENGTH_SHORT).show();
        fragment.setLoading(false);
    }

    @Override
    public void onStationLoaded(JCDecaux.Station station) {
        fragment.updateStation(station, true);
        fragment.setLoading(false);
    }

    @Override
    public void onStationLoading(long stationId) {
        fragment.setLoading(true);
    }
}
