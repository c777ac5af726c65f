package com.sybevo.android.citybikes.data;

import com.sybevo.android.citybikes.JCDecaux;

/**
 * Receives the live availability of a station from StationCache.
 */
public interface StationListener {

    void onStationLoading(long id);

    void onStationLoaded(JCDecaux.Station station);

    /**
     * errorMessage is a string resource id.
     */
    void onStationError(long id, int errorMessage);
}
