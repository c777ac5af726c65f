/*
 * Unhooks a row from its station when the list moves it to the scrap heap. It removes the row's
 * cache listener, its switcher entry and its loading mark, so a recycled view cannot be flipped by
 * a load meant for the station it showed before.
 */
package com.sybevo.android.citybikes;

import android.view.View;
import android.widget.AbsListView;

import com.sybevo.android.citybikes.widget.HeadedListItemView;

class RecycleListener implements AbsListView.RecyclerListener {

    final FavoritesFragment fragment;

    RecycleListener(final FavoritesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        // Views that are not headed rows, or that have no ViewHolder tag, are ignored.
        if (view instanceof HeadedListItemView) {
            final HeadedListItemView head = (HeadedListItemView) view;
            final View content = head.getContentView();
            if (content != null) {
                final Object tag = content.getTag();
                if (tag instanceof ViewHolder) {
                    final long id = ((ViewHolder) tag).stationId;
                    fragment.stationCache.removeStationListener(id, fragment.stationListener);
                    fragment.switcherViews.delete(id);
                    fragment.removeLoadingStation(id);
                }
            }
        }
    }
}
