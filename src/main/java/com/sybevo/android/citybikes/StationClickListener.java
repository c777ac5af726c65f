/*
 * Lets the station list tell its host which station id the user tapped.
 */
package com.sybevo.android.citybikes;

public interface StationClickListener {

    void onStationSelected(long stationId);
}
