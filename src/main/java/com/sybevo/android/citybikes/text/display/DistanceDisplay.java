/*
 * Formats a distance in metres as localized text in four ranges, from a here string below one
 * metre up to a capped over-1000-km string.
 */
package com.sybevo.android.citybikes.text.display;

import android.content.Context;
import android.widget.TextView;

import com.sybevo.android.avelov.R;

public class DistanceDisplay {

    private Context context;

    public DistanceDisplay(Context context) {
        this.context = context;
    }

    public String formatDistance(float distanceInMeters) {

        // Ignores any passed sign and always uses positive values
        distanceInMeters *= Math.signum(distanceInMeters);

        String result;
        // signum of NaN is NaN and negative infinity becomes positive infinity, so both reach this
        // unknown branch.
        if (Float.isNaN(distanceInMeters) || Float.isInfinite(distanceInMeters)) {
            result = context.getString(R.string.distance_unknown);
        } else if (distanceInMeters >= 1000000.0f) {
            result = context.getString(R.string.distance_more_than_1000_km);
        } else if (distanceInMeters >= 1000.0f) {
            // Passes kilometres as a float format argument; 1500 m passes 1.5.
            result = context.getString(R.string.distance_more_than_1_km, distanceInMeters / 1000.0f);
        } else if (distanceInMeters >= 1.0f) {
            result = context.getString(R.string.distance_more_than_1_m, distanceInMeters);
        } else {
            // Distances below one metre, including 0, show the here string.
            result = context.getString(R.string.distance_here);
        }
        return result;
    }

    public void applyDistance(TextView txt, float distanceInMeters) {
        txt.setText(formatDistance(distanceInMeters));
    }

}
