package com.sybevo.android.citybikes;

import com.google.android.gms.common.a;
import com.google.android.gms.common.d;

/**
 * Failure result is ignored here, so the fragment gets no location updates.
 */
class LocationConnectionFailedListener implements d {

    private final StationDetailsFragment fragment;

    LocationConnectionFailedListener(StationDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(a result) {
    }
}
