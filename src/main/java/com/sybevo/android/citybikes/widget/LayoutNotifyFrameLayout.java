/*
 * Reports each of its own layout passes to registered listeners, giving the new bounds together
 * with the bounds of the previous pass. It also lets a single touch listener see every touch event
 * before the normal dispatch to children.
 */
package com.sybevo.android.citybikes.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class LayoutNotifyFrameLayout extends FrameLayout {

    /**
     * Created lazily by the first registration. Adding a listener that is already in the list is
     * ignored.
     */
    private ArrayList<ChildLayoutListener> listeners;
    /**
     * Bounds from the previous onLayout. They are all 0 before the first layout.
     */
    private int lastLeft, lastTop, lastRight, lastBottom;

    private OnDispatchTouchListener touchListener;

    public LayoutNotifyFrameLayout(Context context) {
        super(context);
    }

    public void addChildLayoutListener(ChildLayoutListener childLayoutListener) {
        if (listeners == null) {
            listeners = new ArrayList<ChildLayoutListener>();
        }

        if (!listeners.contains(childLayoutListener)) {
            listeners.add(childLayoutListener);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        notifyChildLayout(this, left, top, right, bottom);
    }

    public void setOnDispatchTouchListener(OnDispatchTouchListener l) {
        touchListener = l;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A true result consumes the event, and the children never receive it.
        if (touchListener != null && touchListener.onDispatchTouch(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void notifyChildLayout(View child, int left, int top, int right, int bottom) {
        if (listeners != null) {
            // A copy is iterated, so a listener that registers another listener during the
            // callback does not disturb this loop.
            final ArrayList<ChildLayoutListener> list = (ArrayList<ChildLayoutListener>) listeners.clone();
            final int size = list.size();
            for (int i = 0; i < size; i++) {
                list.get(i).onChildLayout(child, left, top, right, bottom, lastLeft, lastTop, lastRight, lastBottom);
            }
        }
        // The new bounds are stored only after notifying, so listeners receive the old values as
        // the previous bounds.
        lastLeft = left;
        lastTop = top;
        lastRight = right;
        lastBottom = bottom;
    }
}
