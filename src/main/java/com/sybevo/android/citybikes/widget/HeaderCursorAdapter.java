/*
 * Binds cursor rows into HeadedListItemView rows, each an optional section header above a content
 * view, and reports pinned header state for the list. newView returns an empty container, and
 * bindView creates the header and content views once per recycled row before binding them, so
 * subclasses supply the content factory and binder and optionally the header hooks. Sections start
 * wherever isHeaderPosition is true, and isLastInSection peeks at the next row to decide whether
 * the divider is hidden. The pinned header methods move the shared mCursor to another row and then
 * restore its position.
 */
package com.sybevo.android.citybikes.widget;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Cursor adapter whose items are {@link HeadedListItemView}s with an optional
 * section header and a pinned header.
 */
public abstract class HeaderCursorAdapter extends CursorAdapter implements PinnedHeaderAdapter {

    /**
     * Set when a call to notifyDataSetChanged() was deferred.
     */
    private boolean notifyPending;
    /**
     * While true, notifyDataSetChanged passes through at once; while false, calls are only flagged
     * in notifyPending.
     */
    private boolean notifyImmediately = true;

    private boolean contentEnabled = true;
    private boolean headerEnabled = true;

    public HeaderCursorAdapter(Context context) {
        // Starts with no cursor and flags 0, so CursorAdapter neither requeries nor registers a
        // content observer; a cursor has to be supplied later.
        super(context, null, 0);
    }

    /**
     * When disabled, no pinned header is provided.
     * 
     * @param enabled
     */
    public void setContentEnabled(boolean enabled) {
        contentEnabled = enabled;
    }

    /**
     * When disabled, we never show a header.
     * 
     * @param enabled
     */
    public void setHeaderEnabled(boolean enabled) {
        headerEnabled = enabled;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        HeadedListItemView layout = (HeadedListItemView) view;

        if (headerEnabled && isHeaderPosition(cursor)) {
            View headerView = layout.getHeaderView();

            // The header is built once per row view and kept across rebinds; if newHeaderView
            // returns null, as it does by default, the row has no header and creation is tried
            // again on the next bind.
            if (headerView == null) {
                headerView = newHeaderView(context, cursor, layout);
                layout.setHeaderView(headerView);
            }

            if (headerView != null) {
                headerView.setVisibility(View.VISIBLE);
                bindHeaderView(headerView, context, cursor);
            }
        } else {
            // A recycled row that once held a header hides it with GONE so it takes no space.
            View header = layout.getHeaderView();
            if (header != null) {
                header.setVisibility(View.GONE);
            }
        }

        if (isLastInSection(cursor)) {
            layout.setDividerPosition(HeadedListItemView.DIVIDER_POSITION_NONE);
        }
        else {
            layout.setDividerPosition(HeadedListItemView.DIVIDER_POSITION_BOTTOM);
        }

        View contentView = layout.getContentView();
        if (contentView == null) {
            contentView = newContentView(context, cursor, layout);
            layout.setContentView(contentView);
        }

        bindContentView(contentView, context, cursor);
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        return new HeadedListItemView(context);
    }

    public void bindHeaderView(View view, Context context, Cursor cursor) {
        // no binding by default
    }

    public View newHeaderView(Context context, Cursor cursor, ViewGroup parent) {
        // no header view by default
        return null;
    }

    public boolean isHeaderPosition(Cursor cursor) {
        // By default only the first row starts a section, so the whole list is one section.
        return cursor != null && cursor.getPosition() == 0;
    }

    private boolean isLastInSection(Cursor cursor) {
        boolean isLastInSection;
        if (cursor.getCount() == 0) {
            isLastInSection = false;
        } else if (cursor.getPosition() == cursor.getCount() - 1) {
            isLastInSection = true;
        } else if (!headerEnabled) {
            isLastInSection = false;
        } else {
            isLastInSection = false;
            // Peeks one row ahead: with headers at 0 and 3, position 2 ends its section.
            // moveToPrevious puts the cursor back so bindContentView reads the same row.
            if (cursor.moveToNext()) {
                isLastInSection = isHeaderPosition(cursor);
                cursor.moveToPrevious();
            }
        }
        return isLastInSection;
    }

    /**
     * Notifies observers unless notification is deferred, in which case it is
     * only flagged as pending.
     */
    @Override
    public void notifyDataSetChanged() {
        if (notifyImmediately) {
            notifyPending = false;
            super.notifyDataSetChanged();
        } else {
            notifyPending = true;
        }
    }

    /**
     * Returns 0 when headers are disabled or the position is out of range,
     * 2 when the position is the last of its section, otherwise 1.
     */
    @Override
    public int getPinnedHeaderState(int position) {
        int state;
        if (!headerEnabled || !contentEnabled || getCount() == 0 || position < 0 || position >= getCount()) {
            state = 0;
        }
        else {
            // Saves and restores the shared cursor position so the binding of list rows is not
            // thrown off.
            int savedPosition = mCursor.getPosition();
            mCursor.moveToPosition(position);
            // With the default header rule and 5 rows, position 4 gives 2 and positions 0 to 3
            // give 1.
            state = isLastInSection(mCursor) ? 2 : 1;
            mCursor.moveToPosition(savedPosition);
        }
        return state;
    }

    @Override
    public View configurePinnedHeader(View header, int position) {
        View retHeader = null;
        if (headerEnabled && contentEnabled) {
            // A new header gets no parent and is created from the cursor at its current row.
            retHeader = (header == null) ? newHeaderView(mContext, mCursor, null) : header;
            if (retHeader != null) {
                int savedPosition = mCursor.getPosition();
                mCursor.moveToPosition(position);
                bindHeaderView(retHeader, mContext, mCursor);
                mCursor.moveToPosition(savedPosition);
            }
        }
        return retHeader;
    }

    public abstract View newContentView(Context context, Cursor cursor, ViewGroup parent);

    public abstract void bindContentView(View view, Context context, Cursor cursor);
}
