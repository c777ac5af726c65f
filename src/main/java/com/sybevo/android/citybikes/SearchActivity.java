/*
 * Hosts the station search with a custom action bar view and an up arrow, and opens details for a
 * station picked from the results.
 */
package com.sybevo.android.citybikes;

import android.os.Bundle;

import com.sybevo.android.avelov.R;
import com.sybevo.android.citybikes.ui.BaseActivity;

/**
 * {@link BaseActivity} hosting the station search.
 *
 */
public class SearchActivity extends BaseActivity implements ItemSelectionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onItemSelected(long stationId) {
        // The pick goes to the shared details screen through the base class.
        startStationDetails(stationId);
    }
}
