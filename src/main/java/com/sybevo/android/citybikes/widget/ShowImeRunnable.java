/*
 * Posted task that asks the input method service to show the soft keyboard for the SearchView's
 * edit text, doing nothing when that service is unavailable.
 */
package com.sybevo.android.citybikes.widget;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowImeRunnable implements Runnable {

    final SearchView searchView;

    ShowImeRunnable(SearchView view) {
        searchView = view;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) searchView.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.showSoftInput(searchView.editText, 0);
        }
    }

}
