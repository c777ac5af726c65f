/*
 * Exercises the live availability cache through a recording listener. Each test clears the
 * singletons, gets the cache, asks for stations by id and idles the main looper until the listener
 * has received a given number of callbacks. Callbacks land in the recorder's list as short
 * strings, so expectations compare plain lists. The tests cover reuse of a fresh held station, a
 * new fetch after the freshness window or when forced, one fetch per id at a time, listener
 * removal and error reporting.
 */
package com.sybevo.android.citybikes.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sybevo.android.avelov.R;
import com.sybevo.android.citybikes.JCDecaux;
import com.sybevo.android.citybikes.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules of the live availability cache, on the JCDecaux stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StationCacheTest {

    private StationCache cache;
    private final Recorder first = new Recorder();
    private final Recorder second = new Recorder();

    @Before
    public void setUp() {
        TestSupport.resetApp();
        cache = StationCache.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void heldStationIsReturnedWithoutSecondFetch() {
        // A first request returns nothing at once and later reports loading then loaded, hence the
        // wait for two events.
        assertNull(cache.getStation(1001L, first));
        waitFor(first, 2);
        assertEquals(12, first.station.availableBikes);

        // The held station comes back synchronously as the very same object, and the second
        // listener hears nothing even after the looper idles.
        assertSame(first.station, cache.getStation(1001L, second));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(), second.events);
    }

    @Test
    public void staleOrForcedStationIsFetchedAgain() {
        cache.getStation(1001L, first);
        waitFor(first, 2);

        // Held for exactly a minute: still fresh; a millisecond more: stale.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60000L));
        // At exactly 60000 ms the held station is still returned without a new fetch, so the event
        // count stays at two.
        cache.getStation(1001L, first);
        assertEquals(2, first.events.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1L));
        cache.getStation(1001L, first);
        assertEquals("loading 1001", first.events.get(2));
        waitFor(first, 4);

        // Passing true forces a new fetch even though the station was loaded moments ago.
        cache.getStationRefreshing(1001L, first, true);
        assertEquals("loading 1001", first.events.get(4));
        waitFor(first, 6);
    }

    @Test
    public void oneFetchAtATimePerId() {
        cache.getStation(1001L, first);
        // A forced request for 1001 arrives while its fetch runs, yet the first listener's events
        // show just one loading and loaded pair for 1001.
        cache.getStationRefreshing(1001L, second, true);
        cache.getStation(1002L, second);
        waitFor(second, 3);

        assertEquals(Arrays.asList("loading 1001", "loaded 1001"), first.events);
        assertTrue(second.events.containsAll(Arrays.asList("loading 1002", "loaded 1001", "loaded 1002")));
    }

    @Test
    public void removedListenersAreToldNothing() {
        final Recorder witness = new Recorder();
        // Each of three listeners registers for both ids; the witness is never removed, so its
        // four events mark the end of both fetches.
        for (Recorder listener : new Recorder[] { witness, first, second }) {
            cache.getStation(1001L, listener);
            cache.getStation(1002L, listener);
        }
        // second is removed from 1001 only and first from every id, so second must end with only
        // the 1002 load and first with no events at all.
        cache.removeStationListener(1001L, second);
        cache.removeListenerFromAll(first);
        waitFor(witness, 4);

        assertEquals(Arrays.asList(), first.events);
        assertEquals(Arrays.asList("loaded 1002"), second.events);
    }

    @Test
    public void errorEndsTheFetchWithItsMessage() {
        // The stand-in holds no station 2001.
        cache.getStation(2001L, first);
        waitFor(first, 2);
        // A failed fetch leaves nothing held, so asking again starts another fetch that fails the
        // same way.
        cache.getStation(2001L, first);
        waitFor(first, 4);

        // The expected text embeds the resource id of the error message, since Recorder records
        // the int it receives.
        final String error = "error 2001 " + R.string.station_error_not_found;
        assertEquals(Arrays.asList("loading 2001", error, "loading 2001", error), first.events);
    }

    /**
     * Idles the main looper, where the answers arrive, until the listener was told so many times.
     */
    private static void waitFor(Recorder listener, int count) {
        TestSupport.waitFor(() -> listener.events.size() >= count);
    }

    /**
     * Records each callback as text in arrival order and keeps the last loaded station, so tests
     * can check both its identity and its fields.
     */
    private static final class Recorder implements StationListener {

        final List<String> events = new ArrayList<String>();
        JCDecaux.Station station;

        @Override
        public void onStationLoading(long id) {
            events.add("loading " + id);
        }

        @Override
        public void onStationLoaded(JCDecaux.Station station) {
            this.station = station;
            events.add("loaded " + station.number);
        }

        @Override
        public void onStationError(long id, int errorMessage) {
            events.add("error " + id + " " + errorMessage);
        }
    }
}
