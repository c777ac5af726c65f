package com.sybevo.android.citybikes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sybevo.android.avelov.R;
import com.sybevo.android.citybikes.geo.Station;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The Map tab of MainActivity on the seed's stations: camera, clusters, taps and selection.
 */
@RunWith(RobolectricTestRunner.class)
public class StationMapFragmentTest {

    /**
     * The extra name the details intent is read with.
     */
    private static final String STATION_ID = "com.sybevo.android.citybikes.extra.STATION_ID";
    /** Put in a station's nearestStation: a recluster of its cell replaces it. */
    private static final Station PROBE = new Station(-1, -1L, CityCenter.center);

    /**
     * Set by openMap, or directly by the localize test, and read by the helpers.
     */
    private ActivityController<MainActivity> controller;
    private StationMapFragment fragment;

    @Before
    public void setUp() {
        TestSupport.resetApp();
        TestSupport.importSeed();
    }

    @Test
    public void opensOnCityCenterAtZoom12ThenOnTheCameraSavedOnDestroy() {
        openMap();
        // The first opening has no saved camera, so it starts on the city centre at zoom 12.
        assertCamera(CityCenter.center, 12F);
        final LatLng target = station(1008).position;
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(target, 14F));
        // Destroying the activity is what saves the camera, which the second openMap then starts
        // from.
        controller.pause().stop().destroy();

        openMap();
        assertCamera(target, 14F);
    }

    @Test
    public void nearStationsShareOneMarkerAtZoom12AndEachHasItsOwnAt16() {
        openMap();
        // At zoom 12 each of these groups of nearby stations falls under a single marker.
        assertShareOneMarker(1001, 1002, 1003, 1004);
        assertShareOneMarker(1007, 1008, 1009);
        assertShareOneMarker(1012, 1013);

        map().moveCamera(CameraUpdateFactory.newLatLngZoom(CityCenter.center, 16F));
        // At 16 the centre stations, 1001 to 1004, each have a marker of their own.
        for (long id = 1001; id <= 1004; id++) {
            assertTrue(hasOwnMarker(id));
        }
    }

    @Test
    public void tapOnStationMarkerShowsItsCountsAndOpensDetailsAndTapOnMapClearsIt() {
        openMap();
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(CityCenter.center, 16F));
        // Idled 600 ms so the marker animations started by the zoom are over before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        tapMarker(1001);
        // The tap's result is waited on rather than checked at once.
        TestSupport.waitFor(() -> fragment.currentStation != null);
        // A station's info window shows name, address and both counts.
        assertEquals("Place Centrale | 2 place Centrale | 12 bikes | 8 slots", TestSupport.texts(fragment.infoWindow));
        assertSame(map().getInfoWindowMarker(), marker(1001));

        fragment.infoWindow.performClick();
        final Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(StationDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1001L, intent.getLongExtra(STATION_ID, -1L));

        final View layout = fragment.getView();
        // A tap near the bottom-left corner of the map, away from the centre markers, clears the
        // selection: no info window shown, no parent for its view, no current station.
        touch(MotionEvent.ACTION_DOWN, 5, layout.getHeight() - 5);
        touch(MotionEvent.ACTION_UP, 5, layout.getHeight() - 5);
        assertFalse(marker(1001).isInfoWindowShown());
        assertNull(fragment.infoWindow.getParent());
        assertNull(fragment.currentStation);
    }

    @Test
    public void tapOnClusterMarkerShowsStationCountWithoutCountsAndOpensItsList() {
        openMap();
        // The station behind the marker that covers 1001 at the starting zoom.
        final Station cluster = holder(1001);
        tapMarker(cluster.id);
        // The marker's own station plus its neighbors; with 1001 to 1004 under one marker that is
        // at least 4.
        final int count = cluster.neighbors.size() + 1;
        assertEquals(count + " stations", TestSupport.texts(fragment.infoWindow));
        // A cluster's window hides the availability counts.
        assertEquals(View.GONE, fragment.infoWindow.findViewById(R.id.availability).getVisibility());

        fragment.infoWindow.performClick();
        final StationsListActivity list = TestSupport.next(controller.get(), StationsListActivity.class);
        final Set<Long> kept = new HashSet<Long>();
        // The list receives the cluster's ids as a long array extra, compared as a set since order
        // is not checked.
        for (long id : list.getIntent().getLongArrayExtra("com.sybevo.android.citybikes.extra.KEPT_IDS")) {
            kept.add(id);
        }
        assertEquals(idsOf(cluster), kept);
        // The same count also titles the list.
        assertEquals(count + " stations", list.getTitle().toString());
    }

    @Test
    public void localizeButtonOfDetailsShowsTheStationOnTheMap() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        // Opens details for 1008 from the main screen, which then pauses and stops as it would
        // behind another activity.
        main.startStationDetails(1008L);
        controller.pause().stop();
        final StationDetailsActivity details = TestSupport.next(main, StationDetailsActivity.class);
        details.findViewById(R.id.btn_localize).performClick();
        // The intent the localize button started is delivered back to the stopped MainActivity as
        // a new intent, with restart and resume around it.
        controller.restart().newIntent(shadowOf(details).getNextStartedActivity()).resume();

        // Index 2 is the Map tab.
        assertEquals(2, main.getSupportActionBar().getSelectedNavigationIndex());
        fragment = (StationMapFragment) main.getSupportFragmentManager().findFragmentByTag("Map");
        TestSupport.waitFor(() -> fragment.currentStation != null);
        // The camera centres on 1008 at 15.1, the zoom from which the reclustering test sees
        // stations get their own marker.
        assertCamera(station(1008).position, 15.1F);
        assertTrue(hasOwnMarker(1008));
        assertSame(map().getInfoWindowMarker(), marker(1008));
        assertEquals("Avenue du Lac | 31 avenue du Lac | 6 bikes | 6 slots", TestSupport.texts(fragment.infoWindow));
    }

    @Test
    public void myLocationButtonWithNoKnownLocationToastsUnableToLocateYou() {
        openMap();
        // The my-location button is the Button found inside the MapView.
        TestSupport.find(TestSupport.find(fragment.getView(), MapView.class), Button.class).performClick();
        // No location was ever given, so the toast is expected.
        assertEquals(controller.get().getString(R.string.unable_to_locate_you), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reclustersOnZoomStepsOnCrossing15_1AndOnMovesOverHalfTheView() {
        openMap();
        final Station probe = station(1001);
        // 12.4 is only 0.4 from the clustering at 12, under the 0.5 step.
        assertFalse(reclusters(probe, CityCenter.center, 12.4F));
        // Small steps add up: 12.6 is over 0.5 from the last clustering at 12.
        assertTrue(reclusters(probe, CityCenter.center, 12.6F));
        // east measures from the current view centre, so the first move shifts 0.4 of the width
        // and the second another 0.4: 0.4 is under half the view, 0.8 since the last clustering is
        // over.
        assertFalse(reclusters(probe, east(0.4), 12.6F));
        assertTrue(reclusters(probe, east(0.4), 12.6F));

        // 12.6 to 15 is a step of 2.4, so it reclusters, yet at 15 these stations still share one
        // marker.
        assertTrue(reclusters(probe, CityCenter.center, 15F));
        assertShareOneMarker(1001, 1002, 1003, 1004);
        // Crossing 15.1 reclusters and gives 1002 its own marker.
        assertTrue(reclusters(probe, CityCenter.center, 15.1F));
        assertTrue(hasOwnMarker(1002));

        // While a finger is down the camera only moves; it settles when the finger lifts.
        final View layout = fragment.getView();
        touch(MotionEvent.ACTION_DOWN, 5, layout.getHeight() - 5);
        // Zoom 16 is a large step, but with the finger down the camera only moves.
        assertFalse(reclusters(probe, CityCenter.center, 16F));
        touch(MotionEvent.ACTION_UP, 5, layout.getHeight() - 5);
        // After the lift the PROBE object has been replaced: the deferred recluster ran.
        assertNotSame(PROBE, probe.nearestStation);
    }

    @Test
    public void lastMarkerAnimationEndClearsClusteringAndRunsThePendingRecluster() {
        openMap();
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(CityCenter.center, 16F));
        // The jump to 16 starts marker animations, during which clustering stays true.
        assertTrue(fragment.clustering);
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(station(1008).position, 16F));
        // A move during those animations is held as pending instead of run, so 1008 has no own
        // marker yet.
        assertTrue(fragment.pendingRecluster);
        assertFalse(hasOwnMarker(1008));

        // After 600 ms the first animations end and the pending recluster runs; a further 600 ms
        // passes before clustering clears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(fragment.pendingRecluster);
        assertTrue(hasOwnMarker(1008));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(fragment.clustering);
    }

    /**
     * Starts MainActivity on its Map tab and waits for the first markers.
     */
    private void openMap() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        // Tab index 2 is the Map tab; the looper is idled so the fragment is added before it is
        // looked up by its tag.
        main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(2));
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (StationMapFragment) main.getSupportFragmentManager().findFragmentByTag("Map");
        // Waits until the marker map is non-empty, since the markers are not there at once.
        TestSupport.waitFor(() -> !fragment.markerToItem.isEmpty());
    }

    private GoogleMap map() {
        return fragment.getMap();
    }

    private void assertCamera(LatLng target, float zoom) {
        final CameraPosition camera = map().getCameraPosition();
        // Zoom within 0.001 and coordinates within 0.0001 degrees.
        assertEquals(zoom, camera.zoom, 0.001F);
        assertEquals(target.latitude, camera.target.latitude, 0.0001);
        assertEquals(target.longitude, camera.target.longitude, 0.0001);
    }

    private Station station(long id) {
        // Reads the fragment's full station list, not only stations with markers, so it works at
        // any clustering.
        for (Station station : fragment.stationList.stations.getAllItems()) {
            if (station.id == id) {
                return station;
            }
        }
        // An unknown id fails the test at once.
        throw new AssertionError("no station " + id);
    }

    private Marker marker(long id) {
        for (Map.Entry<Marker, Station> entry : fragment.markerToItem.entrySet()) {
            if (entry.getValue().id == id) {
                return entry.getKey();
            }
        }
        // Null when the station has no marker of its own, being covered by another station's
        // marker.
        return null;
    }

    private boolean hasOwnMarker(long id) {
        final Marker marker = marker(id);
        // A marker whose station has no neighbors stands for that station alone.
        return marker != null && fragment.markerToItem.get(marker).neighbors == null;
    }

    private static Set<Long> idsOf(Station station) {
        final Set<Long> ids = new HashSet<Long>();
        ids.add(station.id);
        // A null neighbors list means a single station, whose set holds only its own id.
        if (station.neighbors != null) {
            for (Station neighbor : station.neighbors) {
                ids.add(neighbor.id);
            }
        }
        return ids;
    }

    /**
     * The station whose marker stands for the given one.
     */
    private Station holder(long id) {
        for (Station station : fragment.markerToItem.values()) {
            // The first marker whose set of ids includes the station.
            if (idsOf(station).contains(id)) {
                return station;
            }
        }
        throw new AssertionError("no marker for " + id);
    }

    private void assertShareOneMarker(long... ids) {
        final Station holder = holder(ids[0]);
        for (long id : ids) {
            // assertSame: every id must map to the very same station object; the id list is the
            // failure message.
            assertSame(Arrays.toString(ids), holder, holder(id));
        }
    }

    private void tapMarker(long id) {
        // The marker's position is turned into screen pixels so the tap goes through the view as a
        // finger's would.
        final Point point = map().getProjection().toScreenLocation(marker(id).getPosition());
        touch(MotionEvent.ACTION_DOWN, point.x, point.y);
        touch(MotionEvent.ACTION_UP, point.x, point.y);
    }

    private void touch(int action, float x, float y) {
        final long now = SystemClock.uptimeMillis();
        // Down and up each get the current time as both times and are dispatched to the fragment's
        // root view.
        fragment.getView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        // Idling after each event lets the work it posted run before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The point a fraction of the view's width east of the view's centre.
     */
    private LatLng east(double fraction) {
        final View view = fragment.getView();
        // For a 1000-pixel-wide view and 0.4, the point is at x 500 + 400 = 900, at mid height.
        return map().getProjection().fromScreenLocation(
                new Point(view.getWidth() / 2 + (int) (fraction * view.getWidth()), view.getHeight() / 2));
    }

    /**
     * Moves the camera once the marker animations are over, telling whether the probe's cell was
     * clustered again.
     */
    private boolean reclusters(Station probe, LatLng target, float zoom) {
        // 600 ms of looper time lets the marker animations end, so the move below is not held as
        // pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // PROBE goes in first; only a recluster of the probe's cell writes another nearestStation.
        probe.nearestStation = PROBE;
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoom));
        // Compared by reference, since PROBE is one particular object.
        return probe.nearestStation != PROBE;
    }
}
