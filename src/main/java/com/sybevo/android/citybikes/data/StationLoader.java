package com.sybevo.android.citybikes.data;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.google.android.gms.maps.model.LatLng;
import com.sybevo.android.citybikes.geo.Quadtree;
import com.sybevo.android.citybikes.geo.Station;
import com.sybevo.android.citybikes.provider.ProviderUris;
import com.sybevo.android.citybikes.provider.StationContract;

/**
 * Loads every station with a position into a Quadtree, beside the cursor they were read from (its
 * columns 1 and 2 are the name and the description). Loads again when the provider changes.
 */
public class StationLoader extends AsyncTaskLoader<StationQueryResult> {

    private static final String[] PROJECTION = new String[] {
            "_id",
            "name",
            "description",
            "latitude",
            "longitude"
    };

    private final ForceLoadContentObserver observer = new ForceLoadContentObserver();
    private StationQueryResult result;

    public StationLoader(Context context) {
        super(context);
        context.getContentResolver().registerContentObserver(ProviderUris.CONTENT_URI, true,
                observer);
    }

    @Override
    public StationQueryResult loadInBackground() {
        final Cursor cursor = getContext().getContentResolver().query(StationContract.CONTENT_URI,
                PROJECTION, null, null, null);
        final Quadtree<Station> stations = new Quadtree<Station>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                if (!cursor.isNull(3) && !cursor.isNull(4)) {
                    stations.insert(new Station(cursor.getPosition(), cursor.getLong(0),
                            new LatLng(cursor.getDouble(3), cursor.getDouble(4))));
                }
            }
        }
        final StationQueryResult data = new StationQueryResult();
        data.cursor = cursor;
        data.stations = stations;
        return data;
    }

    @Override
    public void deliverResult(StationQueryResult data) {
        if (isReset()) {
            close(data);
            return;
        }
        final StationQueryResult old = result;
        result = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
        if (old != null && old != data) {
            close(old);
        }
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        }
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(StationQueryResult data) {
        close(data);
    }

    @Override
    protected void onReset() {
        onStopLoading();
        getContext().getContentResolver().unregisterContentObserver(observer);
        close(result);
        result = null;
    }

    private static void close(StationQueryResult data) {
        if (data != null && data.cursor != null) {
            data.cursor.close();
        }
    }
}
