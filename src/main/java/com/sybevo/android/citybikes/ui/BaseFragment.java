package com.sybevo.android.citybikes.ui;

import android.content.Intent;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Base of the screens' fragments. T is the interface the hosting activity implements.
 */
public class BaseFragment<T> extends SherlockFragment {

    @SuppressWarnings("unchecked")
    public T getHost() {
        return (T) getActivity();
    }

    /**
     * Starts the intent through the hosting activity; when no app handles it, nothing happens.
     */
    public void startIntent(Intent intent) {
        ((BaseActivity) getActivity()).startActivitySafely(intent);
    }
}
