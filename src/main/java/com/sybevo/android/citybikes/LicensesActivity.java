/*
 * Shows the licenses screen by inflating its layout after the base setup, then turns on the action
 * bar's up arrow.
 */
package com.sybevo.android.citybikes;

import android.os.Bundle;

import com.sybevo.android.avelov.R;
import com.sybevo.android.citybikes.ui.BaseActivity;

public class LicensesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.licenses_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
