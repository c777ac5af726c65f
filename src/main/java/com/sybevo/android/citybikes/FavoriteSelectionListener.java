/*
 * Callback that the fragment's host implements to receive the station id of a tapped favorite.
 */
package com.sybevo.android.citybikes;

public interface FavoriteSelectionListener {
    void onFavoriteSelected(long stationId);
}
