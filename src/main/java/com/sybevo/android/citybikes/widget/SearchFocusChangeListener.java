/*
 * Keeps the SearchView in step with its edit text's focus: losing focus clears the view's focus
 * and hides the IME, gaining it may show the IME, and both reschedule the background update.
 */
package com.sybevo.android.citybikes.widget;

import android.util.Log;
import android.view.View;

class SearchFocusChangeListener implements View.OnFocusChangeListener {

    final SearchView searchView;

    SearchFocusChangeListener(SearchView view) {
        searchView = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.e("View", "onFocusChange " + hasFocus);
        if (!hasFocus) {
            searchView.clearFocus();
        } else {
            // show IME when focus is gained, if enabled
            if (searchView.imeOnFocusEnabled) {
                searchView.setImeVisible(true);
            }
        }
        searchView.scheduleBackgroundUpdate();
    }

}
