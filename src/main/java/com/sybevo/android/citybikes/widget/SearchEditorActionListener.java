/*
 * Submits the SearchView query on every editor action, whatever the action id or key event, and
 * always reports the action as handled.
 */
package com.sybevo.android.citybikes.widget;

import android.view.KeyEvent;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final SearchView searchView;

    SearchEditorActionListener(SearchView view) {
        searchView = view;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        searchView.submitQuery();
        return true;
    }

}
