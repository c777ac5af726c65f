package com.sybevo.android.citybikes;

import android.os.Bundle;

import com.google.android.gms.common.c;

/**
 * Connection callbacks for the location client held by StationDetailsFragment.
 */
class LocationConnectionCallbacks implements c {

    private final StationDetailsFragment fragment;

    LocationConnectionCallbacks(StationDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(Bundle connectionHint) {
        // startLocationUpdates applies its own resumed check.
        fragment.startLocationUpdates();
    }

    @Override
    public void a() {
        // Nothing to do here
    }
}
