/*
 * Adapts station rows for the station list, grouped under district headers. CursorUtils decides
 * from the district id in column 3 whether a row starts a section, and the header shows the
 * district name from column 4. These indexes follow StationListProjection, and the loader sorts
 * rows by district order.
 */
package com.sybevo.android.citybikes;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.sybevo.android.citybikes.widget.CursorUtils;
import com.sybevo.android.citybikes.widget.HeaderListItemView;
import com.sybevo.android.citybikes.widget.StationCursorAdapter;

class StationListAdapter extends StationCursorAdapter {

    final StationListFragment fragment;

    public StationListAdapter(StationListFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public boolean isHeaderPosition(Cursor cursor) {
        // Column 3 holds the district id
        return CursorUtils.isSectionStart(cursor, 3);
    }

    @Override
    public void bindHeaderView(View itemView, Context context, Cursor cursor) {
        // Column 4 holds the district display name
        ((HeaderListItemView) itemView).setHeaderFromCursor(cursor, 4);
    }
}
