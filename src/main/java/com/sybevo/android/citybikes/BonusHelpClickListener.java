/*
 * Shows a long toast explaining bonus stations when the help button on the station details screen
 * is tapped, using the fragment's activity as the context.
 */
package com.sybevo.android.citybikes;

import android.view.View;
import android.widget.Toast;

import com.sybevo.android.avelov.R;

class BonusHelpClickListener implements View.OnClickListener {

    private final StationDetailsFragment fragment;

    BonusHelpClickListener(StationDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(fragment.getActivity(), R.string.bonus_station_info, Toast.LENGTH_LONG).show();
    }
}
