/*
 * Searches stations as the user types and lists the matches. A search view built here becomes the
 * action bar's custom view. Each text change restarts loader 1, whose CursorLoader queries the
 * station provider with the current query. The finished cursor is swapped into the results
 * adapter, and the state view switches between its empty and regular states. A clicked row passes
 * its ID to the host's onItemSelected.
 */
package com.sybevo.android.citybikes;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.sybevo.android.avelov.R;
import com.sybevo.android.citybikes.provider.StationContract;
import com.sybevo.android.citybikes.cursor.CursorChecks;
import com.sybevo.android.citybikes.text.TextNormalizer;
import com.sybevo.android.citybikes.ui.BaseFragment;
import com.sybevo.android.citybikes.widget.QueryListener;
import com.sybevo.android.citybikes.widget.SearchView;
import com.sybevo.android.citybikes.widget.StatefulView;

public class SearchFragment extends BaseFragment<ItemSelectionListener> implements
        LoaderCallbacks<Cursor>, OnItemClickListener, QueryListener {

    private SearchResultsAdapter resultsAdapter;
    private ListView resultsList;

    SearchView searchView;
    /**
     * Null for an empty query, otherwise the latest text as characters; set on each text change
     * and not read in this class.
     */
    char[] queryChars;

    private StatefulView stateView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.base_stateful_list_fragment, container, false);

        resultsList = (ListView) view.findViewById(android.R.id.list);
        resultsList.setOnItemClickListener(this);

        stateView = (StatefulView) view.findViewById(R.id.state);
        // Text shown when a search finds no station.
        stateView.setEmptyText(R.string.no_station_found_title, 0);

        // Created in code rather than in the layout because it is shown in the action bar, not
        // inside this fragment's view.
        searchView = new SearchView(getActivity());
        searchView.setLayoutParams(new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        searchView.setSubmitButtonEnabled(false);
        searchView.setOnQueryListener(this);
        searchView.setQueryHint(getString(R.string.search_hint));
        // An alpha of 200 out of 255 makes the white hint about 78% opaque.
        searchView.setQueryHintColor(Color.argb(200, 255, 255, 255));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        resultsAdapter = new SearchResultsAdapter(this, getActivity());
        resultsList.setAdapter(resultsAdapter);
        // ID 1 is the only loader; onCreateLoader and the bind and reset switches ignore any other
        // ID.
        getLoaderManager().initLoader(1, null, this);

        // The search view is displayed as the action bar custom view
        getSherlockActivity().getSupportActionBar().setCustomView(searchView);
        getSherlockActivity().getSupportActionBar().setDisplayShowCustomEnabled(true);

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;

        switch (id) {
            case 1:
                // Read when the loader is created; restartLoader in onQueryTextChange runs this
                // again with the new text.
                final CharSequence query = searchView.getQuery();

                String selection = null;
                String[] selectionArgs = null;
                if (!TextUtils.isEmpty(query)) {
                    // The normalized query is wrapped in % wildcards to match anywhere, e.g. if
                    // normalize returns gare, both arguments become %gare%.
                    final String pattern = '%' + TextNormalizer.normalize(query.toString()) + '%';
                    // The same pattern fills both placeholders; with an empty query the selection
                    // stays null and every station is returned.
                    selection = "name_normalized LIKE ? OR description_normalized LIKE ? ";
                    selectionArgs = new String[] {
                            pattern, pattern
                    };
                }

                // Results are ordered by district_order, ascending.
                loader = new CursorLoader(getActivity(), StationContract.CONTENT_URI,
                        StationProjection.PROJECTION, selection, selectionArgs, "district_order ASC");
                break;
        }

        return loader;
    }

    public void bindCursor(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case 1:
                // swapCursor returns the old cursor without closing it; the loader owns and closes
                // its cursors.
                resultsAdapter.swapCursor(cursor);

                // 667: empty state, 666: regular state
                stateView.setState(CursorChecks.isEmpty(cursor) ? 667 : 666);
                break;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        bindCursor(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case 1:
                // Drops the adapter's reference before the loader closes the cursor.
                resultsAdapter.swapCursor(null);
                break;
        }
    }

    @Override
    public boolean onQueryTextSubmit(SearchView searchView, String query) {
        // Submissions are not acted on; searching already happens on each text change.
        return false;
    }

    @Override
    public void onQueryTextChange(SearchView searchView, String newQuery) {
        // restartLoader drops the previous query's loader, so the shown results follow the latest
        // text.
        queryChars = TextUtils.isEmpty(newQuery) ? null : newQuery.toCharArray();
        getLoaderManager().restartLoader(1, null, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's row ID is passed on as the station ID.
        getHost().onItemSelected(id);
    }
}
