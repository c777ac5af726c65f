/*
 * Forwards each change of the edit text to the SearchView, telling the query listener and
 * refreshing the clear and submit buttons.
 */
package com.sybevo.android.citybikes.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {

    final SearchView searchView;

    SearchTextWatcher(SearchView view) {
        searchView = view;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String newQuery = s.toString();
        // Text equal to lastQuery, such as the same text set again, is not reported; lastQuery is
        // updated either way.
        if (searchView.queryListener != null && !TextUtils.equals(searchView.lastQuery, newQuery)) {
            searchView.queryListener.onQueryTextChange(searchView, newQuery);
        }
        searchView.lastQuery = newQuery;
        searchView.updateButtons();
    }

}
