/*
 * A horizontal popup that shows a title, a subtitle and, for a station, either a closed indicator
 * or counts of free stands and bikes, each colored by AvailabilityDisplay. Empty texts hide their
 * views. During measuring, both incoming sizes shrink by twice a large spacing, but only once per
 * layout pass. onMeasure clears the flag after its adjusted pass and onLayout sets it again, so
 * further measures before the next layout use the raw specs.
 */
package com.sybevo.android.citybikes.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybevo.android.avelov.R;
import com.sybevo.android.citybikes.JCDecaux.Station;
import com.sybevo.android.citybikes.text.display.AvailabilityDisplay;

public class MapPopupView extends LinearLayout {

    private TextView titleView;
    private TextView subtitleView;

    private View availabilityView;
    private View availabilityClosedView;
    private View availabilityOpenedView;
    private TextView slotCountView;
    private TextView bikeCountView;

    private AvailabilityDisplay availabilityDisplay;
    private boolean subtractInsets = true;

    public MapPopupView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // Created before inflation and used only by setStation to color the counts.
        availabilityDisplay = new AvailabilityDisplay(context);

        // The merge layout is inflated with this view as its parent. The ids looked up below must
        // exist in it, and the title, subtitle and count views must be TextViews for the casts to
        // work.
        LayoutInflater.from(context).inflate(R.layout.map_popup_merge, this);
        setOrientation(LinearLayout.HORIZONTAL);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.size_small));

        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        availabilityView = findViewById(R.id.availability);
        availabilityClosedView = findViewById(R.id.availability_closed);
        availabilityOpenedView = findViewById(R.id.availability_opened);
        slotCountView = (TextView) findViewById(R.id.slot_count);
        bikeCountView = (TextView) findViewById(R.id.bike_count);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first measure after a layout removes a large spacing on each side
        if (subtractInsets) {
            final int inset = getResources().getDimensionPixelSize(R.dimen.spacing_large);

            // For example, a 400px spec with a 16px inset gives 368, and a 20px spec gives 0. The
            // spec modes are kept.
            final int widthContent = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - inset * 2);
            final int heightContent = Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - inset * 2);

            super.onMeasure(MeasureSpec.makeMeasureSpec(widthContent, MeasureSpec.getMode(widthMeasureSpec)),
                    MeasureSpec.makeMeasureSpec(heightContent, MeasureSpec.getMode(heightMeasureSpec)));
            // Any further measure before the next layout passes the parent's specs through
            // unchanged.
            subtractInsets = false;
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Re-arms the inset subtraction for the first measure after this layout.
        subtractInsets = true;
    }

    public void setTitle(CharSequence title) {
        // A null or empty title sets the view to GONE, so it takes no space in the row.
        // setSubtitle works the same way.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    public void setSubtitle(CharSequence subtitle) {
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setText(subtitle);
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the whole availability block. setStation makes it visible again.
     */
    public void hideAvailability() {
        availabilityView.setVisibility(View.GONE);
    }

    public void setStation(Station station) {
        availabilityView.setVisibility(View.VISIBLE);

        // Calling equals on the constant means a null status counts as open instead of throwing.
        final boolean closed = Station.STATUS_CLOSED.equals(station.status);
        availabilityClosedView.setVisibility(closed ? View.VISIBLE : View.GONE);
        availabilityOpenedView.setVisibility(closed ? View.GONE : View.VISIBLE);

        // For a closed station the count views are left as they were; only their parent block is
        // hidden.
        if (!closed) {
            final int slotCount = station.availableBikeStands;
            final int bikeCount = station.availableBikes;
            final int maxStand = station.bikeStands;

            final Resources res = getResources();

            // The count both chooses the plural form and fills the format, so 1 and 5 can give
            // different wording.
            slotCountView.setText(res.getQuantityString(R.plurals.slot_count_format, slotCount, slotCount));
            bikeCountView.setText(res.getQuantityString(R.plurals.bike_count_format, bikeCount, bikeCount));

            // Both counts are colored relative to the station's total number of stands.
            availabilityDisplay.applyColor(slotCountView, slotCount, maxStand);
            availabilityDisplay.applyColor(bikeCountView, bikeCount, maxStand);
        }
    }
}
