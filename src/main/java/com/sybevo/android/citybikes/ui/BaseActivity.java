package com.sybevo.android.citybikes.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.sybevo.android.citybikes.StationDetailsActivity;

/**
 * Base of every screen: opens a station's details, starts intents that may have no app to take
 * them, and returns to the previous screen from the up item.
 */
public class BaseActivity extends SherlockFragmentActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void startStationDetails(long stationId) {
        final Intent intent = new Intent(this, StationDetailsActivity.class);
        intent.putExtra("com.sybevo.android.citybikes.extra.STATION_ID", stationId);
        startActivity(intent);
    }

    /**
     * Starts the intent; when no app on the device handles it, nothing happens.
     */
    public void startActivitySafely(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app handles this intent
        }
    }
}
