package com.sybevo.android.citybikes.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import retrofit.RestAdapter;

import android.content.Context;
import android.os.SystemClock;
import android.text.format.DateUtils;

import com.sybevo.android.avelov.R;
import com.sybevo.android.citybikes.JCDecaux;

/**
 * One cache for the process of the stations' live availability, keyed by JCDecaux station number.
 * A held station is fetched again when it is older than a minute or when asked to; the listeners
 * of its id hear of each fetch on the main thread.
 */
public class StationCache {

    private static StationCache instance;

    private final JCDecaux.Service service;
    private final String apiKey;
    private final String contract;

    private final HashMap<Long, JCDecaux.Station> stations = new HashMap<Long, JCDecaux.Station>();
    private final HashMap<Long, Long> fetchTimes = new HashMap<Long, Long>();
    private final HashSet<Long> fetching = new HashSet<Long>();
    private final HashMap<Long, List<StationListener>> listeners = new HashMap<Long, List<StationListener>>();

    private StationCache(Context context) {
        apiKey = context.getString(R.string.jcdecaux_api_key);
        contract = context.getString(R.string.jcdecaux_contract);
        service = new RestAdapter.Builder().setEndpoint(context.getString(R.string.jcdecaux_api_url)).build()
                .create(JCDecaux.Service.class);
    }

    public static StationCache getInstance(Context context) {
        if (instance == null) {
            instance = new StationCache(context.getApplicationContext());
        }
        return instance;
    }

    public JCDecaux.Station getStation(long id, StationListener listener) {
        return getStationRefreshing(id, listener, false);
    }

    /**
     * Registers the listener for the id and returns the station held now, or null. Starts a fetch
     * when none is held, the held one is older than 60 000 ms or forceRefresh is set, unless one
     * is already running for the id.
     */
    public JCDecaux.Station getStationRefreshing(long id, StationListener listener, boolean forceRefresh) {
        List<StationListener> idListeners = listeners.get(id);
        if (idListeners == null) {
            idListeners = new ArrayList<StationListener>();
            listeners.put(id, idListeners);
        }
        if (!idListeners.contains(listener)) {
            idListeners.add(listener);
        }

        final JCDecaux.Station station = stations.get(id);
        if (!fetching.contains(id) && (station == null || forceRefresh
                || SystemClock.elapsedRealtime() - fetchTimes.get(id) > DateUtils.MINUTE_IN_MILLIS)) {
            fetching.add(id);
            for (StationListener l : listenersOf(id)) {
                l.onStationLoading(id);
            }
            service.stationInfo(apiKey, id, contract, new StationCallback(this, id));
        }
        return station;
    }

    public void removeStationListener(long id, StationListener listener) {
        final List<StationListener> idListeners = listeners.get(id);
        if (idListeners != null) {
            idListeners.remove(listener);
        }
    }

    public void removeListenerFromAll(StationListener listener) {
        for (List<StationListener> idListeners : listeners.values()) {
            idListeners.remove(listener);
        }
    }

    void onStationFetched(long id, JCDecaux.Station station) {
        fetching.remove(id);
        stations.put(id, station);
        fetchTimes.put(id, SystemClock.elapsedRealtime());
        for (StationListener l : listenersOf(id)) {
            l.onStationLoaded(station);
        }
    }

    void onStationFailed(long id, int messageResId) {
        fetching.remove(id);
        for (StationListener l : listenersOf(id)) {
            l.onStationError(id, messageResId);
        }
    }

    /**
     * A copy, so a listener may register or unregister while it is being told.
     */
    private List<StationListener> listenersOf(long id) {
        return new ArrayList<StationListener>(listeners.get(id));
    }
}
