/*
 * Shows the user's starred stations, loaded through a CursorLoader from the provider and sorted by
 * district_order, with live availability per row. Rows ask StationCache for their station through
 * the adapter. Results come back through one shared FavoritesStationListener, which finds the
 * row's switcher in switcherViews. Station ids that are loading are tracked so the MainActivity
 * indicator goes on when the first one starts and off when the last one ends. Listeners are
 * dropped when the fragment is hidden or stopped. Rows are rebound on start and unhide, which
 * registers the listener again.
 */
package com.sybevo.android.citybikes;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.util.LongSparseArray;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.sybevo.android.avelov.R;
import com.sybevo.android.citybikes.ui.BaseFragment;
import com.sybevo.android.citybikes.cursor.CursorChecks;
import com.sybevo.android.citybikes.data.StationCache;
import com.sybevo.android.citybikes.data.StationListener;
import com.sybevo.android.citybikes.provider.StationContract;
import com.sybevo.android.citybikes.widget.StatefulView;

public class FavoritesFragment extends BaseFragment<FavoriteSelectionListener> implements
        LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    private ListView listView;
    private CursorAdapter adapter;
    private StatefulView statefulView;

    /**
     * Used as a set of station ids, since values are always null and only the size and keys
     * matter.
     */
    private final LongSparseArray<Object> loadingIds = new LongSparseArray<Object>();
    /**
     * Maps station id to the switcher of the bound row. The adapter fills it, the station listener
     * reads it, and RecycleListener and onDestroyView remove entries.
     */
    final LongSparseArray<ViewSwitcher> switcherViews = new LongSparseArray<ViewSwitcher>();

    private final AbsListView.RecyclerListener recyclerListener = new RecycleListener(this);
    /**
     * A single instance is shared so that cache removals match the same listener object passed to
     * getStation.
     */
    final StationListener stationListener = new FavoritesStationListener(this);

    /**
     * Set in onCreate. The adapter, the station listener and RecycleListener all read it, so they
     * need onCreate to have run first.
     */
    StationCache stationCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        stationCache = StationCache.getInstance(getActivity());
        adapter = new FavoritesAdapter(this, getActivity());

        // Loader id 2 must match the case handled in onCreateLoader, bindCursor and onLoaderReset.
        getLoaderManager().initLoader(2, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.base_stateful_list_fragment, container, false);

        listView = (ListView) root.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        listView.setRecyclerListener(recyclerListener);

        statefulView = (StatefulView) root.findViewById(R.id.state);
        statefulView.setEmptyContent(R.string.no_favorite_title, R.string.no_favorite_subtitle, 0);

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Rebinding the visible rows calls getStation again, which registers the listener that
        // onStop removed.
        refreshList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Hiding works like stopping, and showing again works like starting.
            stopListening();
        } else {
            refreshList();
        }
    }

    @Override
    public void onStop() {
        // Listeners and loading stations are dropped before the superclass stops.
        stopListening();

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The rows' views go away with the view hierarchy, so their switcher references are
        // dropped.
        switcherViews.clear();

        super.onDestroyView();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Any id other than 2 returns null.
        CursorLoader loader = null;

        switch (id) {
            case 2:
                loader = new CursorLoader(getActivity(), StationContract.STARRED_CONTENT_URI, StationColumns.columns,
                        null, null, "district_order ASC");
                break;
        }

        return loader;
    }

    public void bindCursor(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case 2:
                if (data != null) {
                    final ContentResolver cr = getActivity().getContentResolver();
                    // Stars are written through the stations URI: watching it reloads the list when
                    // the starred set changes.
                    data.setNotificationUri(cr, StationContract.CONTENT_URI);
                }
                // The loader owns and closes its cursors, so the adapter only swaps its reference.
                adapter.swapCursor(data);

                // 667 and 666 are state codes understood by StatefulView
                statefulView.setState(CursorChecks.isEmpty(data) ? 667 : 666);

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
            case 2:
                // The adapter releases the cursor before the loader closes it.
                adapter.swapCursor(null);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id comes from the cursor's "_id" column, so the host receives the station id.
        getHost().onFavoriteSelected(id);
    }

    private void refreshList() {
        // Asks the list to rebind the rows it shows, which fetches each station from the cache
        // again.
        adapter.notifyDataSetChanged();
    }

    /**
     * Leaves no station listener registered and no loading station behind.
     */
    private void stopListening() {
        stationCache.removeListenerFromAll(stationListener);

        clearLoadingStations();
    }

    void addLoadingStation(long id) {
        // The indicator turns on only when the set goes from empty to non-empty. For example, with
        // ids 5 and then 7, only 5 triggers it, and adding 5 twice does not change the size.
        if (loadingIds.size() == 0 && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setLoading(1, true);
        }
        loadingIds.put(id, null);
    }

    final void removeLoadingStation(long id) {
        // Deleting an absent id changes nothing, but if the set is then empty the off call is
        // still sent again.
        loadingIds.delete(id);
        if (loadingIds.size() == 0 && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setLoading(1, false);
        }
    }

    private void clearLoadingStations() {
        loadingIds.clear();
        // Turns the indicator off even if no station was loading.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setLoading(1, false);
        }
    }
}
