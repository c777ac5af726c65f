/*
 * Lists only the stations whose IDs arrive in the KEPT_IDS extra, titles itself with their count
 * and opens details for a picked station.
 */
package com.sybevo.android.citybikes;

import android.os.Bundle;

import com.sybevo.android.avelov.R;
import com.sybevo.android.citybikes.ui.BaseActivity;

public class StationsListActivity extends BaseActivity implements StationClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set home button support
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final long[] ids = getIntent().getLongArrayExtra("com.sybevo.android.citybikes.extra.KEPT_IDS");
        // A missing extra counts as zero; three IDs, for example, pick the plural form and format
        // the title with 3.
        final int count = ids == null ? 0 : ids.length;
        setTitle(getResources().getQuantityString(R.plurals.station_count_format, count, count));

        // Adds the list fragment only on first creation; after recreation the tagged fragment is
        // restored.
        if (getSupportFragmentManager().findFragmentByTag("fragment:list") == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                    StationListFragment.newInstance(ids), "fragment:list").commit();
        }
    }

    @Override
    public void onStationSelected(long stationId) {
        startStationDetails(stationId);
    }

}
