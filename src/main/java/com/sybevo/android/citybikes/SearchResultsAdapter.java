/*
 * Adapts matching station rows for the search screen. When a query is typed, the first row becomes
 * a header showing the number of matches, and station rows highlight the query. The query
 * characters and the search field text are read from the search fragment each time a row is bound
 * or checked.
 */
package com.sybevo.android.citybikes;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sybevo.android.avelov.R;
import com.sybevo.android.citybikes.widget.HeaderListItemView;
import com.sybevo.android.citybikes.widget.StationCursorAdapter;
import com.sybevo.android.citybikes.widget.StationListItemView;

class SearchResultsAdapter extends StationCursorAdapter {

    private final SearchFragment searchFragment;

    public SearchResultsAdapter(SearchFragment searchFragment, Context context) {
        super(context);
        this.searchFragment = searchFragment;
        setContentEnabled(false);
    }

    @Override
    public void bindHeaderView(View itemView, Context context, Cursor cursor) {
        HeaderListItemView headerView = (HeaderListItemView) itemView;
        headerView.setHeader(searchFragment.getString(R.string.all_stations));
        // Both the plural form and the number come from the cursor's row count. For example, 3
        // rows pick the plural form filled with 3.
        headerView.setHeaderIndicator(searchFragment.getResources().getQuantityString(
                R.plurals.stations_found_format, cursor.getCount(), cursor.getCount()));
    }

    @Override
    public void bindContentView(View view, Context context, Cursor cursor) {
        ((StationListItemView) view).setQuery(searchFragment.queryChars);
        super.bindContentView(view, context, cursor);
    }

    @Override
    public View newContentView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.station_list_item_view, parent, false);
    }

    @Override
    public boolean isHeaderPosition(Cursor cursor) {
        // Only position 0 can be a header, and only while the search field holds text. With an
        // empty query, no count header is shown.
        return cursor.getPosition() == 0 && !TextUtils.isEmpty(searchFragment.searchView.getQuery());
    }
}
