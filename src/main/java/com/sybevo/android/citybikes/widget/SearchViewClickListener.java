/*
 * Routes clicks for SearchView: the clear button empties the query, the submit button sends it,
 * and a click on the edit text counts as a click on the whole view.
 */
package com.sybevo.android.citybikes.widget;

import android.view.View;

class SearchViewClickListener implements View.OnClickListener {

    final SearchView searchView;

    SearchViewClickListener(SearchView view) {
        searchView = view;
    }

    @Override
    public void onClick(View v) {
        if (v == searchView.clearButton) {
            searchView.clearQuery();
        } else if (v == searchView.submitButton) {
            searchView.submitQuery();
        } else if (v == searchView.editText) {
            searchView.performClick();
        }
    }

}
