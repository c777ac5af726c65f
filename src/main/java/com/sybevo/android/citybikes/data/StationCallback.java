package com.sybevo.android.citybikes.data;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import com.sybevo.android.avelov.R;
import com.sybevo.android.citybikes.JCDecaux;

/**
 * Hands the answer to one fetch of a station back to the cache, on the main thread where Retrofit
 * delivers it. A failure becomes the string resource of its message.
 */
class StationCallback implements Callback<JCDecaux.Station> {

    final StationCache cache;
    final long stationId;

    StationCallback(StationCache cache, long stationId) {
        this.cache = cache;
        this.stationId = stationId;
    }

    @Override
    public void success(JCDecaux.Station station, Response response) {
        cache.onStationFetched(stationId, station);
    }

    @Override
    public void failure(RetrofitError error) {
        final int messageResId;
        final Response response = error.getResponse();
        if (error.getKind() == RetrofitError.Kind.NETWORK) {
            messageResId = R.string.station_error_network;
        } else if (response != null && response.getStatus() == JCDecaux.Status.NOT_FOUND) {
            messageResId = R.string.station_error_not_found;
        } else if (response != null && response.getStatus() == JCDecaux.Status.INTERNAL_SERVER_ERROR) {
            messageResId = R.string.station_error_server;
        } else {
            messageResId = R.string.station_error_unknown;
        }
        cache.onStationFailed(stationId, messageResId);
    }
}
