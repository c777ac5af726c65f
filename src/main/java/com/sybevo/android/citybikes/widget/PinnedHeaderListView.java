/*
 * ListView that draws an extra header view pinned over the top of the list; the adapter supplies
 * and fills it and must implement PinnedHeaderAdapter. The list registers itself as its own scroll
 * listener and forwards scroll events to any listener a caller sets. On each scroll it asks the
 * adapter for the header state of the first visible position, rebinds the header when that
 * position changes, and computes a vertical offset so the next section can push the header up.
 * This view lays out the header, draws it after the children in dispatchDraw, and consumes touches
 * that land on it.
 */
package com.sybevo.android.citybikes.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    private PinnedHeaderAdapter headerAdapter;
    private AbsListView.OnScrollListener scrollListener;

    private final Rect headerBounds = new Rect();
    private final Rect headerPadding = new Rect();

    private View headerView;
    private int headerOffset;
    private boolean headerVisible;

    /**
     * Position last bound into the header; the value -1 forces a rebind after the adapter changes.
     */
    private int lastPosition = -1;

    public PinnedHeaderListView(Context context) {
        super(context);
        init();
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Goes through super because the override below only stores the caller's listener.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter that does not implement PinnedHeaderAdapter throws ClassCastException here. A
        // null adapter leaves headerAdapter null, which stops header updates.
        headerAdapter = (PinnedHeaderAdapter) adapter;
        lastPosition = -1;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        scrollListener = onScrollListener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (headerVisible && headerView != null) {
            if (headerOffset == 0) {
                drawChild(canvas, headerView, getDrawingTime());
            } else {
                canvas.save();
                canvas.translate(0, headerOffset);
                drawChild(canvas, headerView, getDrawingTime());
                canvas.restore();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (headerVisible && headerView != null) {
            headerBounds.set(headerView.getLeft(), headerView.getTop(),
                    headerView.getRight(), headerView.getBottom());
            headerBounds.offset(0, headerOffset);
            if (headerBounds.contains((int) event.getX(), (int) event.getY())) {
                // Touches on the pinned header are consumed so the list item underneath does not
                // react to them.
                return true;
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (headerAdapter != null) {
            updateHeader(firstVisibleItem);
        }

        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Forced on every list layout so that a change in list width reaches the header.
        layoutHeader(true);
    }

    // Header states: 0 = gone, 1 = visible, 2 = pushed up by the next section
    private void updateHeader(int position) {
        final int state = headerAdapter.getPinnedHeaderState(position);

        // Rebinds only when the first visible position changes. State 0 skips the adapter call and
        // keeps the current view for later reuse.
        if (state != 0 && lastPosition != position) {
            lastPosition = position;
            // The adapter receives the previous header view to recycle and may return a different
            // one.
            headerView = headerAdapter.configurePinnedHeader(headerView, position);
            if (headerView != null) {
                headerVisible = true;
                layoutHeader(false);
            }
        }

        // A header the adapter never supplied is treated as gone, whatever the state.
        switch (headerView == null ? 0 : state) {
            case 0: {
                headerVisible = false;
                break;
            }

            case 1: {
                headerOffset = 0;
                headerVisible = true;
                break;
            }

            case 2: {
                headerVisible = true;
                final View firstView = getChildAt(0);
                final int bottom = firstView.getBottom();
                final int headerHeight = headerView.getHeight();

                // Example: a first child whose bottom is at 30 and a header 50 tall give an offset
                // of -20, sliding the header up as the next section arrives.
                if (bottom < headerHeight) {
                    headerOffset = bottom - headerHeight;
                } else {
                    headerOffset = 0;
                }
                break;
            }
        }
    }

    private void layoutHeader(boolean force) {
        // Without force, the header is re-measured only when it has requested layout itself, such
        // as after a rebind that changed its content.
        if (headerView != null && (headerView.isLayoutRequested() || force)) {
            headerPadding.setEmpty();

            Drawable selector = getSelector();
            if (selector != null) {
                selector.getPadding(headerPadding);
            }

            headerPadding.left += getPaddingLeft();
            headerPadding.top += getPaddingTop();
            headerPadding.right += getPaddingRight();
            headerPadding.bottom += getPaddingBottom();

            // The header's width is the list width minus list padding and selector padding; its
            // height is unconstrained, so it takes its natural size.
            headerView.measure(MeasureSpec.makeMeasureSpec(getWidth() -
                            headerPadding.left - headerPadding.right, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            headerView.layout(headerPadding.left, headerPadding.top,
                    headerPadding.left + headerView.getMeasuredWidth(),
                    headerPadding.top + headerView.getMeasuredHeight());
        }
    }

}
