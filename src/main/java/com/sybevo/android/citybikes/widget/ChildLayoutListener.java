package com.sybevo.android.citybikes.widget;

import android.view.View;

public interface ChildLayoutListener {

    /**
     * Called after each layout with the child's new bounds and the ones it had before.
     */
    public void onChildLayout(View child, int left, int top, int right, int bottom, int oldLeft,
            int oldTop, int oldRight, int oldBottom);

}
