/*
 * Posted task that syncs the SearchView background with the edit text's focus.
 */
package com.sybevo.android.citybikes.widget;

class SearchViewUpdateRunnable implements Runnable {

    final SearchView searchView;

    SearchViewUpdateRunnable(SearchView view) {
        searchView = view;
    }

    @Override
    public void run() {
        searchView.updateFocusState();
    }

}
