/*
 * Sends clicks on the three navigation buttons of the station details screen to the host
 * callbacks. Each button is identified by comparing the view reference, not by its id.
 */
package com.sybevo.android.citybikes;

import android.view.View;

class NavigationClickListener implements android.view.View.OnClickListener {

    private final StationDetailsFragment fragment;

    NavigationClickListener(StationDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v == fragment.localizeButton) {
            fragment.getHost().localizeStation(fragment.stationId);
        } else if (v == fragment.itineraryButton) {
            // Itinerary and street view need both coordinates. Localize needs only the station id,
            // so it is forwarded even when the station has no position.
            if (fragment.latitude != null && fragment.longitude != null) {
                fragment.getHost().navigateTo(fragment.latitude, fragment.longitude);
            }
        } else if (v == fragment.streetViewButton) {
            if (fragment.latitude != null && fragment.longitude != null) {
                fragment.getHost().showStreetView(fragment.latitude, fragment.longitude);
            }
        }
    }
}
