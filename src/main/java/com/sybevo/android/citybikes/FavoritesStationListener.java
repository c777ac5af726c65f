/*
 * Forwards StationCache results to the favorites rows and to the fragment's loading set. A loading
 * event marks the id as loading. A loaded station is written into its row's hidden switcher view
 * and then revealed. An error only clears the loading mark.
 */
package com.sybevo.android.citybikes;

import android.widget.ViewSwitcher;

import com.sybevo.android.citybikes.data.StationListener;
import com.sybevo.android.citybikes.widget.InlineAvailabilityView;

/**
 * Forwards StationCache callbacks to the fragment's rows and loading stations.
 */
class FavoritesStationListener implements StationListener {

    final FavoritesFragment fragment;

    FavoritesStationListener(final FavoritesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStationError(long id, int error) {
        // The row keeps whatever view it showed before, and only the loading mark is cleared.
        fragment.removeLoadingStation(id);
    }

    @Override
    public void onStationLoaded(JCDecaux.Station station) {
        // station.number is used as the key, matching the cursor id under which the adapter
        // registered the switcher.
        final ViewSwitcher switcher = fragment.switcherViews.get(station.number);
        if (switcher != null) {
            final InlineAvailabilityView iav = (InlineAvailabilityView) switcher.getNextView();
            if (iav != null) {
                iav.setBikeAndSlotCount(station);
            }
            // Flipping only after filling the next view means the row never shows empty values.
            switcher.showNext();
        }
        // This runs even when no row is bound, so the indicator still clears.
        fragment.removeLoadingStation(station.number);
    }

    @Override
    public void onStationLoading(long id) {
        fragment.addLoadingStation(id);
    }
}
