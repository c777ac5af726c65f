/*
 * Lists stations from the content provider in a list with pinned district headers, optionally
 * limited to a set of ids given in the arguments. onActivityCreated attaches the adapter and
 * starts loader 1. The loader callbacks swap each new cursor into the adapter, and a tap passes
 * the row id to the host. The adapter can be attached in onActivityCreated because onViewCreated
 * has already found the list view by then.
 */
package com.sybevo.android.citybikes;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.sybevo.android.avelov.R;
import com.sybevo.android.citybikes.provider.StationContract;
import com.sybevo.android.citybikes.ui.BaseFragment;
import com.sybevo.android.citybikes.util.Strings;
import com.sybevo.android.citybikes.widget.PinnedHeaderListView;

import java.util.Locale;

public class StationListFragment extends BaseFragment<StationClickListener> implements
        LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    private StationListAdapter adapter;
    private PinnedHeaderListView listView;

    // ------------------------------> Instance creation

    public static StationListFragment newInstance() {
        return newInstance(null);
    }

    /**
     * A null array leaves the fragment without arguments, so every station is listed.
     */
    public static StationListFragment newInstance(long[] keptIds) {
        final StationListFragment fragment = new StationListFragment();
        if (keptIds != null) {
            final Bundle args = new Bundle();
            args.putLongArray("args:keptIds", keptIds);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list is found by the platform list id, so the layout must hold a
        // PinnedHeaderListView with that id.
        listView = (PinnedHeaderListView) view.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        listView.setFastScrollEnabled(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new StationListAdapter(this, getActivity());
        listView.setAdapter(adapter);

        // Id 1 is the only loader the callbacks below handle. initLoader reuses an existing loader
        // with that id instead of creating a new one.
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        switch (id) {
            case 1: {
                String selection = null;

                final Bundle arguments = getArguments();
                // The kept ids are written straight into an IN clause in the selection text, and
                // the selection args stay null.
                if (arguments != null) {
                    final long[] keptIds = arguments.getLongArray("args:keptIds");
                    if (keptIds != null) {
                        selection = String.format(Locale.US, "_id IN (%s)",
                                Strings.join(", ", keptIds));
                    }
                }
                loader = new CursorLoader(getActivity(),
                        StationContract.CONTENT_URI, // URI
                        StationListProjection.PROJECTION, // Projection
                        selection, // Selection
                        null, // Selection args
                        "district_order ASC"); // Sort order
                break;
            }
            default:
                break;
        }
        // Any id other than 1 returns a null loader.
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        bindCursor(loader, data);
    }

    /**
     * Cursors from loaders other than id 1 are ignored.
     */
    public void bindCursor(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case 1:
                adapter.swapCursor(cursor);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case 1:
                // Drops the cursor so the adapter stops using data the loader is about to release.
                adapter.swapCursor(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Forwards the row id of the tapped item to the host.
        getHost().onStationSelected(id);
    }
}
