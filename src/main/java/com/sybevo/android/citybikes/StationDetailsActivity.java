/*
 * Shows one station's details in a fragment and carries out the fragment's requests: show the
 * station on the main map, navigate to a point, or open Street View. Each request becomes an
 * intent. The map request targets MainActivity, and the other two go to any app that handles the
 * URI.
 */
package com.sybevo.android.citybikes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.sybevo.android.citybikes.ui.BaseActivity;

import java.util.Locale;

/**
 * {@link BaseActivity} displaying the details of a single station.
 *
 */
public class StationDetailsActivity extends BaseActivity implements StationDetailsCallbacks {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(null);

        final FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager restores the tagged fragment, so a new one is only
        // added on first creation.
        if (fm.findFragmentByTag("fragment:detail") == null) {
            // -1 when the extra is missing.
            final long stationId = getIntent().getLongExtra("com.sybevo.android.citybikes.extra.STATION_ID", -1L);
            fm.beginTransaction()
                    .add(android.R.id.content, StationDetailsFragment.newInstance(stationId),
                            "fragment:detail")
                    .commit();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void localizeStation(long stationId) {
        final Intent intent = new Intent(this, MainActivity.class);
        // The action and extra match what MainActivity.onNewIntent checks before it shows the
        // station on the map tab.
        intent.setAction("com.sybevo.android.citybikes.actionSHOW_STATION_ON_MAP");
        intent.putExtra("com.sybevo.android.citybikes.extra.STATION_ID", stationId);
        startActivity(intent);
    }

    @Override
    public void navigateTo(double lat, double lng) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // Locale.US keeps dots as decimal separators, e.g. 45.5 and 4.8 give
        // daddr=45.500000,4.800000 instead of commas.
        intent.setData(Uri.parse(String.format(Locale.US, "https://maps.google.com/maps?daddr=%1$f,%2$f", lat, lng)));
        startActivitySafely(intent);
    }

    @Override
    public void showStreetView(double lat, double lng) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // Same locale rule as navigateTo, so the coordinates form a valid cbll pair.
        intent.setData(Uri.parse(String.format(Locale.US, "google.streetview:cbll=%1$f,%2$f", lat, lng)));
        startActivitySafely(intent);
    }
}
