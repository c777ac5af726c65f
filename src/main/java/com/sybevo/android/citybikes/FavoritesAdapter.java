/*
 * Builds the rows of the favorites list from the starred-station cursor and wires each row to live
 * availability data. Only the first cursor position carries a header. Every content row gets an
 * inline availability accessory whose ViewSwitcher is kept in a ViewHolder tag. On bind, the row's
 * switcher is registered in the fragment's switcherViews under the station id. The adapter then
 * asks the fragment's StationCache for that station, passing the fragment's listener, so a later
 * load can update the row through FavoritesStationListener.
 */
package com.sybevo.android.citybikes;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import com.sybevo.android.avelov.R;
import com.sybevo.android.citybikes.widget.HeaderListItemView;
import com.sybevo.android.citybikes.widget.InlineAvailabilityView;
import com.sybevo.android.citybikes.widget.StationCursorAdapter;
import com.sybevo.android.citybikes.widget.StationListItemView;

class FavoritesAdapter extends StationCursorAdapter {

    final FavoritesFragment fragment;

    public FavoritesAdapter(FavoritesFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public boolean isHeaderPosition(Cursor cursor) {
        // Only position 0 is treated as a header, so the "all favorites" heading appears once,
        // above the first station.
        return cursor.getPosition() == 0;
    }

    @Override
    public View newHeaderView(Context context, Cursor cursor, ViewGroup parent) {
        HeaderListItemView header = (HeaderListItemView) super.newHeaderView(context, cursor, parent);
        header.setHeaderIndicatorCustomView(R.layout.favorites_header_indicator);
        return header;
    }

    @Override
    public void bindHeaderView(View view, Context context, Cursor cursor) {
        HeaderListItemView header = (HeaderListItemView) view;
        header.setHeader(fragment.getString(R.string.all_favorites));
    }

    @Override
    public View newContentView(Context context, Cursor cursor, ViewGroup parent) {
        final StationListItemView view = (StationListItemView) super.newContentView(context, cursor, parent);

        view.setAccessoryView(R.layout.inline_availability_view);

        final ViewHolder holder = new ViewHolder();

        // The holder is stored as the row's tag so that binding and RecycleListener can reach the
        // switcher and station id without searching the view tree again.
        holder.switcher = (ViewSwitcher) view.getAccessoryView().findViewById(R.id.switcher);
        view.setTag(holder);

        return view;
    }

    @Override
    public void bindContentView(View view, Context context, Cursor cursor) {
        super.bindContentView(view, context, cursor);

        final ViewHolder holder = (ViewHolder) view.getTag();
        // Column 0 is "_id" in StationColumns, so this is the station id used as the key
        // everywhere else.
        final long id = cursor.getLong(0);

        // A later bind for the same id replaces the earlier switcher, so the listener always flips
        // the row that currently shows that station.
        fragment.switcherViews.put(id, holder.switcher);

        holder.stationId = id;

        final JCDecaux.Station station = fragment.stationCache.getStation(id, fragment.stationListener);
        // The visible view is filled at once with what the cache returned, while the hidden next
        // view is filled later by the listener before it flips.
        final InlineAvailabilityView iav = (InlineAvailabilityView) holder.switcher.getCurrentView();
        if (iav != null) {
            iav.setBikeAndSlotCount(station);
        }
    }
}
