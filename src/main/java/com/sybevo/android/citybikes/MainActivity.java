/*
 * Hosts three main tabs, the stations list, favorites and map, as fragments under the action bar.
 * Station picks from them lead to the details screen or to other activities. Each tab's fragment
 * is created on its first selection, then hidden and shown rather than replaced. The selected
 * tab's title is saved to shared preferences on destroy and reselected on create. A show-on-map
 * intent is held while the activity is paused and the station is held again until the map reports
 * ready. Loading sources registered from outside drive the loading flag behind the activity menu
 * item.
 */
package com.sybevo.android.citybikes;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.sybevo.android.avelov.R;
import com.sybevo.android.citybikes.ui.BaseActivity;

import java.util.LinkedList;

public class MainActivity extends BaseActivity implements TabListener, MultiSelectionListener,
        StationClickListener, FavoriteSelectionListener {

    /**
     * True while loadingSources is non-empty; kept in step by the private setLoading.
     */
    boolean loading;
    /**
     * Set in onCreateOptionsMenu; null until the menu has been created.
     */
    MenuItem activityMenuItem;

    /**
     * -1 means no station is waiting for the map; any other value is consumed by
     * showPendingStation and reset to -1.
     */
    private long pendingStationId = -1L;
    /**
     * Set by onMapReady; until then a requested station stays pending.
     */
    private boolean mapReady;

    /**
     * Follows onResume and onPause so onNewIntent can tell whether to act now or defer.
     */
    private boolean resumed;
    /**
     * Show-on-map intent received while paused; only the latest one is kept, and onResume consumes
     * and clears it.
     */
    private Intent pendingIntent;

    /**
     * Holds no duplicates because setLoading checks before adding.
     */
    private LinkedList<Integer> loadingSources = new LinkedList<Integer>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Set before the tabs are added; the action bar selects the first added tab, which calls
        // onTabSelected.
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // The tag string is also the fragment tag and the saved preference value, and
        // onTabSelected matches these exact strings to choose which fragment to build.
        addTab(R.string.tab_stations, "Stations");
        addTab(R.string.tab_favorites, "Favorites");
        addTab(R.string.tab_map, "Map");

        final SharedPreferences prefs = getSharedPreferences(
                "generalPrefs", Context.MODE_PRIVATE);
        // Null on first run, which leaves the default tab selected; an unknown stored title also
        // leaves it, because findTab returns null.
        final String selectedTabTag = prefs.getString("prefs:selectedTabTag", null);
        if (selectedTabTag != null) {
            final Tab selectedTab = findTab(selectedTabTag);
            if (selectedTab != null) {
                getSupportActionBar().selectTab(selectedTab);
            }
        }

        // Has the window gather transparent regions for the content view when it composes the
        // screen.
        final ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        decor.requestTransparentRegion(findViewById(android.R.id.content));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.main_activity, menu);

        // Kept so the posted update can refresh this item; the update is scheduled again because
        // setLoading may have run before the menu existed.
        activityMenuItem = menu.findItem(R.id.activity);

        scheduleUpdate();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.search:
                startActivity(new Intent(this, SearchActivity.class));
                return true;
            case R.id.about:
                startActivity(new Intent(this, AboutActivity.class));
                return true;
            case R.id.licenses:
                startActivity(new Intent(this, LicensesActivity.class));
                return true;
            // The activity item only reflects the loading state, so a tap on it is consumed with
            // no action.
            case R.id.activity:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            // -1 stands for a missing extra; only positive IDs that come with the exact
            // show-on-map action are handled, so 0 or negative IDs are ignored.
            final long stationId = intent.getLongExtra("com.sybevo.android.citybikes.extra.STATION_ID", -1L);
            if (stationId > 0L
                    && "com.sybevo.android.citybikes.actionSHOW_STATION_ON_MAP".equals(intent.getAction())) {
                if (resumed) {
                    // The activity is resumed: show the station right away
                    showStationOnMap(stationId);
                } else {
                    // Otherwise, show the station when the activity resumes
                    pendingIntent = intent;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;

        if (pendingIntent != null) {
            // pendingIntent is only stored after the positive-ID check in onNewIntent, so the
            // extra read here is already validated.
            showStationOnMap(pendingIntent.getLongExtra("com.sybevo.android.citybikes.extra.STATION_ID", -1L));
            pendingIntent = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    protected void onDestroy() {
        super.onDestroy();

        final SharedPreferences.Editor editor = getSharedPreferences(
                "generalPrefs", Context.MODE_PRIVATE).edit();
        // Stores the tab's title, e.g. "Map", not its position, so onCreate can find it again with
        // findTab.
        editor.putString("prefs:selectedTabTag", ((FragmentTab) getSupportActionBar()
                .getSelectedTab().getTag()).title);

        // apply writes in the background and exists from API 9; older devices use commit, which
        // writes synchronously.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * The three selection callbacks all lead to the same details screen.
     */
    @Override
    public void onStationSelected(long stationId) {
        startStationDetails(stationId);
    }

    @Override
    public void onFavoriteSelected(long stationId) {
        startStationDetails(stationId);
    }

    @Override
    public void selectItem(long stationId) {
        startStationDetails(stationId);
    }

    @Override
    public void setSelectedIds(long[] ids) {
        // Opens a list limited to the given IDs, passed under the KEPT_IDS extra that
        // StationsListActivity reads.
        final Intent intent = new Intent(this, StationsListActivity.class);
        intent.putExtra("com.sybevo.android.citybikes.extra.KEPT_IDS", ids);
        startActivity(intent);
    }

    @Override
    public void onMapReady() {
        // Second trigger for showPendingStation: an ID set before the map was ready is shown now.
        mapReady = true;
        showPendingStation();
    }

    @Override
    public void onTabReselected(Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabSelected(Tab tab, FragmentTransaction ft) {
        // With a null transaction this method opens its own, and it commits that transaction only
        // if an operation was recorded.
        final boolean outsideTransaction = ft == null;
        if (outsideTransaction) {
            ft = getSupportFragmentManager().beginTransaction();
        }

        final FragmentTab fTab = (FragmentTab) tab.getTag();
        // On first selection the fragment is created and added under its tab title as tag, which
        // lets addTab find it again after recreation; later selections only show it.
        if (fTab.fragment == null) {
            if ("Stations".equals(fTab.title)) {
                fTab.fragment = StationListFragment.newInstance();
            } else if ("Favorites".equals(fTab.title)) {
                fTab.fragment = new FavoritesFragment();
            } else if ("Map".equals(fTab.title)) {
                fTab.fragment = new StationMapFragment();
            }

            ft.add(android.R.id.content, fTab.fragment, fTab.title);
        } else {
            ft.show(fTab.fragment);
        }

        if (outsideTransaction && !ft.isEmpty()) {
            ft.commit();
        }
    }

    @Override
    public void onTabUnselected(Tab tab, FragmentTransaction ft) {
        final FragmentTab fTab = (FragmentTab) tab.getTag();
        // Only hides the fragment, so it keeps its state and view for the next selection; the
        // fragment is null when the tab was never selected.
        if (fTab.fragment != null) {
            ft.hide(fTab.fragment);
        }
    }

    /**
     * Sets the loading state of the Activity and schedules an update of the
     * "activity" menu item. If the given state is the same as the current
     * state then nothing happens.
     * 
     * @param loading the new loading state
     */
    private void setLoading(boolean loading) {
        // An unchanged state does nothing; on a change any queued update is removed before a new
        // one is posted, so this path leaves at most one pending.
        if (this.loading != loading) {
            this.loading = loading;
            getWindow().getDecorView().removeCallbacks(updateRunnable);
            scheduleUpdate();
        }
    }

    private void scheduleUpdate() {
        // Posting defers the update until the UI thread's message queue reaches it.
        getWindow().getDecorView().post(updateRunnable);
    }

    /**
     * Updates the "activity" menu item. Posted to the decor view so that it
     * also runs after onCreateOptionsMenu.
     */
    private final Runnable updateRunnable = new MenuVisibilityRunnable(this);

    /**
     * Adds the given source ID to, or removes it from, the list of loading
     * sources. The activity is in the loading state as long as this list is
     * not empty.
     * 
     * @param sourceId The ID to add or remove
     * @param loading {@code true} to add the ID, {@code false} to remove it.
     */
    public void setLoading(int sourceId, boolean loading) {
        // Boxed to Integer so that remove(Object) removes the value instead of removing the
        // element at index sourceId.
        final Integer id = sourceId;
        if (loading) {
            if (!loadingSources.contains(id)) {
                loadingSources.add(id);
            }
        } else {
            loadingSources.remove(id);
        }

        // Example: adding 0, then 1, gives loading true; removing both gives false.
        setLoading(!loadingSources.isEmpty());
    }

    /**
     * After recreation the fragment manager may already hold this tab's fragment; it is hidden so
     * that only the tab selected next is visible, and the tab reuses it instead of creating a new
     * one.
     */
    private void addTab(int titleResId, String tag) {
        final ActionBar bar = getSupportActionBar();
        final FragmentTab fTab = new FragmentTab();
        fTab.title = tag;
        fTab.fragment = getSupportFragmentManager().findFragmentByTag(tag);

        if (fTab.fragment != null && !fTab.fragment.isHidden()) {
            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.hide(fTab.fragment);
            ft.commit();
        }

        // The FragmentTab tag carries the title and fragment that the tab listener callbacks read.
        bar.addTab(bar.newTab()
                .setText(titleResId)
                .setTabListener(this)
                        .setTag(fTab));
    }

    /**
     * Linear search by title; returns null when no tab matches.
     */
    private Tab findTab(String title) {
        final ActionBar bar = getSupportActionBar();
        Tab tab = null;
        for (int i = 0; i < bar.getTabCount(); i++) {
            final Tab t = bar.getTabAt(i);
            if (((FragmentTab) t.getTag()).title.equals(title)) {
                tab = t;
                break;
            }
        }

        return tab;
    }

    private void showStationOnMap(long stationId) {
        // Selecting the map tab creates StationMapFragment on its first use; the map may not be
        // ready yet, so the ID goes through pendingStationId.
        final Tab tab = findTab("Map");
        getSupportActionBar().selectTab(tab);
        pendingStationId = stationId;
        showPendingStation();
    }

    private void showPendingStation() {
        // Runs only when both hold; otherwise the ID stays until onMapReady calls this again.
        if (mapReady && pendingStationId != -1L) {
            final Tab tab = findTab("Map");
            ((StationMapFragment) ((FragmentTab) tab.getTag()).fragment)
                    .selectStation(pendingStationId);
            // Cleared so the same station is not selected again on a later onMapReady.
            pendingStationId = -1L;
        }
    }
}
