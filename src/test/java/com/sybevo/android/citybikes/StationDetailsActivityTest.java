/*
 * Tests the station details screen under Robolectric on the seeded stations: counts and their
 * colours, bonus and closed stations, refresh and server errors, the star written at pause, the
 * map intents, and the distance and compass driven by location and rotation. open builds the
 * activity for a station id, and loaded waits until the refresh item's progress view is gone,
 * which a test calls before checking anything that comes from the server's answer. Colours are
 * compared as hex strings: drawn paints an availability view on TextCanvas, which records each
 * text with its paint colour, and color turns a colour resource into the same form.
 */
package com.sybevo.android.citybikes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.sybevo.android.avelov.R;
import com.sybevo.android.citybikes.provider.StationContract;
import com.sybevo.android.citybikes.widget.CompassView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * The details screen of a station, with its live availability from the JCDecaux stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StationDetailsActivityTest {

    /**
     * The test application, used for resources, the content resolver and system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetApp();
        TestSupport.importSeed();
    }

    @Test
    public void openStationShowsCountsColouredByCapacity() {
        // open alone only starts the activity; loaded waits for the answer the counts come from.
        final StationDetailsActivity details = loaded(open(1014L).get());

        // 1014: 7 bikes and 20 slots of 28 stands.
        assertEquals("7 " + color(R.color.availability_warning) + " bikes " + color(R.color.availability_warning),
                drawn(details, R.id.bike_availability));
        // The two counts take different colour resources here: warning for 7 bikes, good for 20
        // slots.
        assertEquals("20 " + color(R.color.availability_good) + " slots " + color(R.color.availability_good),
                drawn(details, R.id.slot_availability));
        // 1014 is not a bonus station, so its indicator stays gone.
        assertEquals(View.GONE, details.findViewById(R.id.station_bonus_indicator).getVisibility());
    }

    @Test
    public void bonusStationShowsIndicatorAndItsHelp() {
        final StationDetailsActivity details = loaded(open(1003L).get());

        assertEquals(View.VISIBLE, details.findViewById(R.id.station_bonus_indicator).getVisibility());
        // The help button shows its text as a toast.
        details.findViewById(R.id.btn_station_bonus_help).performClick();
        assertEquals(app.getString(R.string.bonus_station_info), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closedStationShowsClosedView() {
        // availability reads the ViewSwitcher's current child, so both checks are on the view
        // actually shown.
        final View shown = availability(loaded(open(1005L).get()));

        assertEquals(View.VISIBLE, shown.findViewById(R.id.availability_closed).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.availability_opened).getVisibility());
    }

    @Test
    public void refreshFetchesAgainShowingProgressUntilAnswer() {
        final StationDetailsActivity details = loaded(open(1001L).get());
        // The item is looked up once; its action view is read again after the action runs.
        final MenuItem refresh = TestSupport.menu(details).findItem(R.id.refresh);

        // Not idled: the answer can't arrive before the check.
        TestSupport.menu(details).performIdentifierAction(R.id.refresh, 0);
        // A non-null action view is the progress shown while the fetch runs.
        assertNotNull(refresh.getActionView());
        // Then the same wait as after opening: the progress goes away once the answer comes.
        loaded(details);
    }

    @Test
    public void stationUnknownToServerShowsItsMessageAndEndsLoading() {
        final ContentValues values = new ContentValues();
        values.put("_id", 2001L);
        values.put("district_id", 1L);
        values.put("name", "Nouvelle Station");
        values.put("latitude", 45.77);
        values.put("longitude", 4.83);
        // Inserted straight into the provider so the app has station 2001 while the server has no
        // data for it.
        app.getContentResolver().insert(StationContract.CONTENT_URI, values);

        // Loading must still end, so loaded returns, before the not-found toast is checked.
        loaded(open(2001L).get());
        assertEquals(app.getString(R.string.station_error_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stoppedServerShowsItsMessageAndEndsLoading() throws IOException {
        final ProxySelector selector = ProxySelector.getDefault();
        // Port 0 lets the system pick a free port; closing the socket at once leaves a port where
        // nothing listens.
        final ServerSocket socket = new ServerSocket(0);
        socket.close();
        // The default selector is swapped so the app's connections are sent to the closed port and
        // fail.
        ProxySelector.setDefault(new ClosedPortSelector(socket.getLocalPort()));
        try {
            loaded(open(1001L).get());
        } finally {
            // Restored in finally so a failure here cannot leave later tests with a broken
            // network.
            ProxySelector.setDefault(selector);
        }
        assertEquals(app.getString(R.string.station_error_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void starIsWrittenAtEachPauseOnlyWhenChanged() {
        final ActivityController<StationDetailsActivity> controller = open(1003L);
        // Starring then unstarring before any pause leaves the star as it was, so the pause must
        // write nothing.
        TestSupport.clickMenuItem(controller.get(), R.id.star);
        TestSupport.clickMenuItem(controller.get(), R.id.unstar);
        // Cleared so the count after the pause covers only what the pause itself notified.
        shadowOf(app.getContentResolver()).getNotifiedUris().clear();

        controller.pause();
        // No notified URI means no write reached the provider.
        assertEquals(0, shadowOf(app.getContentResolver()).getNotifiedUris().size());

        // Starred, then unstarred after the star was written: both are written.
        controller.resume();
        TestSupport.clickMenuItem(controller.get(), R.id.star);
        controller.pause().resume();
        // After the pause the starred table holds 1003.
        assertEquals("1003;", TestSupport.dump(StationContract.STARRED_CONTENT_URI, null, "_id"));
        TestSupport.clickMenuItem(controller.get(), R.id.unstar);
        controller.pause();
        // Empty: the unstar was written at the second pause.
        assertEquals("", TestSupport.dump(StationContract.STARRED_CONTENT_URI, null, "_id"));
    }

    @Test
    public void itineraryAndStreetViewSendViewIntentsFromCoordinates() {
        final StationDetailsActivity details = open(1003L).get();

        details.findViewById(R.id.btn_itinerary).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Both URIs carry the station's latitude and longitude with six decimals, 45.763657 and
        // 4.835813 for 1003.
        assertEquals("https://maps.google.com/maps?daddr=45.763657,4.835813", intent.getDataString());

        details.findViewById(R.id.btn_street_view).performClick();
        intent = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("google.streetview:cbll=45.763657,4.835813", intent.getDataString());
    }

    @Test
    public void locationShowsDistanceAndRotationTurnsCompass() {
        // The permission and the rotation sensor are set up before open, so they exist when the
        // activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        final Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).addSensor(rotation);
        final StationDetailsActivity details = open(1003L).get();

        // About 200 m south of 1003.
        final Location location = new Location(LocationManager.GPS_PROVIDER);
        // Only the latitude differs: 45.763657 − 45.761857 = 0.0018°, about 0.0018 × 111 km ≈ 200
        // m.
        location.setLatitude(45.761857);
        location.setLongitude(4.835813);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // The distance text is empty until the location is handled, so it is waited on before
        // being checked.
        TestSupport.waitFor(() -> ((TextView) details.findViewById(R.id.text)).getText().length() > 0);
        assertEquals("200 m", ((TextView) details.findViewById(R.id.text)).getText().toString());

        // Turned a quarter to the east (azimuth 90), the station north is on the left.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                .setValues(new float[] { 0f, 0f, (float) -Math.sin(Math.PI / 4) }).build());
        // The event's rotation vector has z = −sin(45°), a half-angle of −45°, that is a 90° turn
        // about the vertical axis.
        final CompassView compass = (CompassView) details.findViewById(R.id.compass_view);
        assertEquals(View.VISIBLE, compass.getVisibility());
        // A heading of 90 gives a compass angle of −90, with 1 degree of slack.
        assertEquals(-90f, compass.getAngle(), 1f);

        // With an altitude, the heading is corrected east by the magnetic declination.
        final Location high = new Location(location);
        // Copied from the first fix, then moved 0.0001° further south and given an altitude, the
        // current time and an elapsed time one second after the first fix.
        high.setLatitude(45.761757);
        high.setAltitude(170);
        high.setTime(System.currentTimeMillis());
        high.setElapsedRealtimeNanos(location.getElapsedRealtimeNanos() + 1000000000L);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(high);
        // 0.0019° of latitude is about 211 m; waiting on that text shows the second fix was taken.
        TestSupport.waitFor(() -> "211 m".equals(((TextView) details.findViewById(R.id.text)).getText().toString()));
        // The same rotation is sent again so the heading is computed with the second fix's
        // altitude.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                .setValues(new float[] { 0f, 0f, (float) -Math.sin(Math.PI / 4) }).build());
        // The expected declination is computed from the same latitude, longitude, altitude and
        // time as the fix.
        final float declination = new GeomagneticField(45.761757f, 4.835813f, 170f, high.getTime()).getDeclination();
        // The angle moves from −90 by the declination, checked within half a degree.
        assertEquals(-90f - declination, compass.getAngle(), 0.5f);
    }

    private ActivityController<StationDetailsActivity> open(long id) {
        final Intent intent = new Intent(app, StationDetailsActivity.class)
                .putExtra("com.sybevo.android.citybikes.extra.STATION_ID", id);
        // setup runs the activity through create, start and resume with the station id extra.
        return Robolectric.buildActivity(StationDetailsActivity.class, intent).setup();
    }

    /**
     * Waits until the refresh item's progress view is gone: the server's answer arrived.
     */
    private static <T extends Activity> T loaded(T details) {
        final MenuItem refresh = TestSupport.menu(details).findItem(R.id.refresh);
        // Polls until the action view is null, the sign that no fetch is in progress.
        TestSupport.waitFor(() -> refresh.getActionView() == null);
        return details;
    }

    private static View availability(Activity details) {
        // Whichever child the switcher is showing now.
        return ((ViewSwitcher) details.findViewById(R.id.availability_overview)).getCurrentView();
    }

    /**
     * The texts an availability view draws, each followed by its colour.
     */
    private static String drawn(Activity details, int id) {
        final TextCanvas canvas = new TextCanvas();
        // Drawing onto TextCanvas runs the view's own drawing code, so the texts and colours are
        // those it would paint on screen.
        availability(details).findViewById(id).draw(canvas);
        // Each entry ends with a space, so trim drops only the last one, giving "7 <colour> bikes
        // <colour>".
        return canvas.drawn.toString().trim();
    }

    private String color(int id) {
        // getColor gives the ARGB int, printed in hex the same way TextCanvas prints paint
        // colours, so the strings can be compared.
        return Integer.toHexString(app.getResources().getColor(id));
    }

    private static final class TextCanvas extends Canvas {

        /**
         * Filled by drawText in call order.
         */
        final StringBuilder drawn = new StringBuilder();

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Only this drawText overload is recorded; text drawn through other Canvas calls is
            // not.
            drawn.append(text).append(' ').append(Integer.toHexString(paint.getColor())).append(' ');
        }
    }

    /**
     * Sends every connection to a local port where nothing listens, as if the server were stopped.
     */
    private static final class ClosedPortSelector extends ProxySelector {

        private final int port;

        ClosedPortSelector(int port) {
            this.port = port;
        }

        @Override
        public List<Proxy> select(URI uri) {
            // Every URI, whatever its scheme or host, gets the same single HTTP proxy on the
            // loopback address, so no direct route is offered.
            return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
        }

        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
        }
    }
}
