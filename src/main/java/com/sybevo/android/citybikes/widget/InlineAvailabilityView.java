/*
 * Builds a compact frame from a merged layout that switches between a closed indicator and an
 * opened panel showing bike and free-stand counts for a station. Every constructor calls init,
 * which creates the AvailabilityDisplay that writes the counts into their text views and then
 * looks up the child views.
 */
package com.sybevo.android.citybikes.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sybevo.android.avelov.R;
import com.sybevo.android.citybikes.JCDecaux;
import com.sybevo.android.citybikes.text.display.AvailabilityDisplay;

public class InlineAvailabilityView extends FrameLayout {

    private View closedView;
    private View openedView;

    private TextView bikesView;
    private TextView slotsView;

    private AvailabilityDisplay countFormatter;

    public InlineAvailabilityView(Context context) {
        super(context);
        init(context);
    }

    public InlineAvailabilityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public InlineAvailabilityView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        countFormatter = new AvailabilityDisplay(context);

        LayoutInflater.from(context).inflate(R.layout.inline_availability_view_merge, this);

        closedView = findViewById(R.id.availability_closed);
        openedView = findViewById(R.id.availability_opened);
        bikesView = (TextView) findViewById(R.id.availability_bikes);
        slotsView = (TextView) findViewById(R.id.availability_slots);

    }

    public void setBikeAndSlotCount(JCDecaux.Station station) {

        if (station == null) {
            // With no station, both count views are given -1 for the value and the total, and the
            // closed/opened visibility is left as it was.
            countFormatter.update(slotsView, -1, -1);
            countFormatter.update(bikesView, -1, -1);
        } else {
            // Only a status equal to STATUS_CLOSED counts as closed; any other status, including
            // null, shows the opened panel.
            final boolean closed = JCDecaux.Station.STATUS_CLOSED.equals(station.status);
            closedView.setVisibility(closed ? View.VISIBLE : View.GONE);
            openedView.setVisibility(closed ? View.GONE : View.VISIBLE);

            if (!closed) {
                // The slots view gets the free-stand count and the bikes view the available-bike
                // count, each against the station's total stands. While the station is closed, the
                // counts are left untouched.
                countFormatter.update(slotsView, station.availableBikeStands, station.bikeStands);
                countFormatter.update(bikesView, station.availableBikes, station.bikeStands);
            }
        }
    }
}
