package com.sybevo.android.citybikes.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sybevo.android.avelov.R;

/**
 * An extension of the {@link HeaderCursorAdapter} adapted for Bike stations.
 * Each station is displayed using a {@link StationListItemView}.
 * <p>
 * <strong>Note:</strong> the used {@link Cursor} objects must have columns
 * called "name" and "description".
 */
public class StationCursorAdapter extends HeaderCursorAdapter {

    private int nameColumn;
    private int descriptionColumn;

    public StationCursorAdapter(Context context) {
        this(context, true);
    }
    
    public StationCursorAdapter(Context context, boolean headersEnabled) {
        super(context);
        setContentEnabled(headersEnabled);
        setHeaderEnabled(headersEnabled);
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        // Column indexes are resolved once per cursor. A cursor lacking "name" or "description"
        // throws IllegalArgumentException. A null cursor keeps the previous indexes.
        if (cursor != null) {
            nameColumn = cursor.getColumnIndexOrThrow("name");
            descriptionColumn = cursor.getColumnIndexOrThrow("description");
        }
        return super.swapCursor(cursor);
    }

    @Override
    public View newHeaderView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.header_list_item_view, parent, false /* No root */);
    }

    @Override
    public void bindContentView(View view, Context context, Cursor cursor) {
        // The station_list_item_view layout must have a StationListItemView as its root for this
        // cast.
        final StationListItemView itemView = (StationListItemView) view;
        itemView.bindTitle(cursor, nameColumn);
        itemView.bindSubtitle(cursor, descriptionColumn);
    }

    @Override
    public View newContentView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.station_list_item_view, parent, false /* No root */);
    }

}
