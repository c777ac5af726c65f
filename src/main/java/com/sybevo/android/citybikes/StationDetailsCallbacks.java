/*
 * Actions the station details screen asks its host to perform: show the station on a map, navigate
 * to coordinates, or open street view there.
 */
package com.sybevo.android.citybikes;

public interface StationDetailsCallbacks {

    void localizeStation(long stationId);

    void navigateTo(double latitude, double longitude);

    void showStreetView(double latitude, double longitude);
}
