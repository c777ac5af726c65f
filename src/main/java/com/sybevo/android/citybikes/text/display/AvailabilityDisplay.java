/*
 * Turns a count and its capacity into a text color and a label for a TextView, treating any
 * negative number as unknown.
 */
package com.sybevo.android.citybikes.text.display;

import android.content.Context;
import android.widget.TextView;

import com.sybevo.android.avelov.R;

public class AvailabilityDisplay {

    private Context context;

    public AvailabilityDisplay(Context context) {
        this.context = context;
    }

    /**
     * A ratio below 0.2 gives alert, below 0.4 warning, otherwise good; value 3 with max 10 gives
     * 0.3 and so warning. A positive value with max 0 divides to Infinity and gets good.
     */
    public int getColor(int value, int max) {
        
        // Converts negative values to -1
        value = value < 0 && value != -1 ? -1 : value;
        max = max < 0 && max != -1 ? -1 : max;

        final int colorRes;
        if (value == -1 || max == -1) {
            colorRes = R.color.availability_unknown;
        } else {
            final float ratio = (float) value / max;
            if (ratio < 0.2f) {
                colorRes = R.color.availability_alert;
            } else if (ratio < 0.4f) {
                colorRes = R.color.availability_warning;
            } else {
                colorRes = R.color.availability_good;
            }
        }
        return context.getResources().getColor(colorRes);
    }

    public String getLabel(int value) {
        
        // Converts negative values to -1
        value = value < 0 && value != -1 ? -1 : value;
        
        // Unknown shows the localized unknown string, otherwise the plain decimal count.
        return value == -1 ? context.getString(R.string.availability_unknown) : Integer.toString(value);
    }

    public void applyColor(TextView view, int value, int max) {
        view.setTextColor(getColor(value, max));
    }

    public void applyText(TextView view, int value) {
        view.setText(getLabel(value));
    }

    /**
     * Sets the color first, then the text, both from the same value.
     */
    public void update(TextView txt, int value, int max) {
        applyColor(txt, value, max);
        applyText(txt, value);
    }
}
