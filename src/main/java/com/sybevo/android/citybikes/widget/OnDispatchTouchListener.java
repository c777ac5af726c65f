/*
 * Sees touch events before dispatch; returning true consumes them.
 */
package com.sybevo.android.citybikes.widget;

import android.view.MotionEvent;

public interface OnDispatchTouchListener {

    public boolean onDispatchTouch(MotionEvent ev);

}
