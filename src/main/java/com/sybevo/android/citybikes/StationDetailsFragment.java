/*
 * Shows one station: its name and address from the content provider, live availability from
 * StationCache, a star toggle, and a distance and compass arrow driven by location and rotation
 * sensors. The static data is read synchronously in onActivityCreated, which also queues a cache
 * load; that load runs only while started, through loadPending and loadStationIfReady. Location
 * updates run only while the fragment is resumed and the Play services client is connected. The
 * star choice is kept in memory and written to the provider in onPause only when it differs from
 * the stored value. Small listener classes in the package read and call the package-private fields
 * and methods here.
 */
package com.sybevo.android.citybikes;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.sybevo.android.avelov.R;
import com.sybevo.android.citybikes.ui.BaseFragment;
import com.sybevo.android.citybikes.data.StationCache;
import com.sybevo.android.citybikes.data.StationListener;
import com.sybevo.android.citybikes.cursor.CursorBooleans;
import com.sybevo.android.citybikes.provider.StationContract;
import com.sybevo.android.citybikes.text.display.AvailabilityDisplay;
import com.sybevo.android.citybikes.text.display.DistanceDisplay;
import com.sybevo.android.citybikes.widget.AvailabilityView;
import com.sybevo.android.citybikes.widget.CompassView;
import com.sybevo.android.citybikes.widget.StationListItemView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationRequest;

public class StationDetailsFragment extends BaseFragment<StationDetailsCallbacks> {

    /**
     * Shared output buffer for Location.distanceBetween: index 0 holds the distance in metres,
     * index 1 the initial bearing in degrees. It is static, so every instance and both the
     * location and compass listeners write into the same array.
     */
    static final float[] distanceResults = new float[2];

    /**
     * The provider row id taken from the arguments, or -1 when the fragment has none.
     */
    long stationId;

    private MenuItem starMenuItem;
    private MenuItem unstarMenuItem;

    /**
     * Star value as last read from or written to the provider. Null until the first read.
     */
    private Boolean starred;
    /**
     * The star state the menu shows. It can differ from starred until onPause persists it.
     */
    private boolean isStarred;

    /**
     * started spans onStart to onStop and gates loading. resumed spans onResume to onPause and
     * gates location updates.
     */
    private boolean started;
    private boolean resumed;
    /**
     * These two flags hold a requested load and whether it is forced until the fragment is
     * started.
     */
    private boolean forceRefresh;
    private boolean loadPending;

    /**
     * Both stay null when the provider row has no position; hasCoordinates checks both.
     */
    Double latitude;
    Double longitude;

    private AvailabilityDisplay colorizer;
    private StationCache stationCache;
    private DistanceDisplay distanceFormatter;

    /**
     * The latest fix, set by LocationUpdateListener and read by CompassSensorListener. It may be
     * null.
     */
    Location lastLocation;
    private com.google.android.gms.location.LocationClient locationClient;
    private SensorManager sensorManager;

    /**
     * Holds two availability panels so a change of counts can animate from one to the other.
     */
    private ViewSwitcher availabilitySwitcher;

    private View bonusIndicator;
    View localizeButton;
    View itineraryButton;
    View streetViewButton;

    private StationListItemView stationInfoView;
    private TextView distanceText;
    private CompassView compassView;
    private MenuItem refreshMenuItem;
    /**
     * The station bound last, compared in updateStation to decide whether to animate.
     */
    private JCDecaux.Station currentStation;
    private boolean loading;
    private View actionBarIndicator;

    /**
     * Each listener is created once per fragment so the same instance can later be removed from
     * the cache, the sensor manager and the location client.
     */
    private final StationListener stationListener = new StationLoadListener(this);
    private final View.OnClickListener navigationClickListener = new NavigationClickListener(this);
    private final com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks = new LocationConnectionCallbacks(this);
    private final com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener = new LocationConnectionFailedListener(this);
    private final SensorEventListener sensorListener = new CompassSensorListener(this);
    private final com.google.android.gms.location.LocationListener locationListener = new LocationUpdateListener(this);

    // ------------------------------> Initialization

    public static StationDetailsFragment newInstance(long stationId) {
        StationDetailsFragment fragment = new StationDetailsFragment();
        Bundle args = new Bundle();
        args.putLong("station_id", stationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // -1 is used when arguments are missing; newInstance always sets them.
        stationId = getArguments() != null ? getArguments().getLong("station_id") : -1;

        colorizer = new AvailabilityDisplay(getActivity());
        stationCache = StationCache.getInstance(getActivity());
        distanceFormatter = new DistanceDisplay(getActivity());
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);

        // Without Play services the location client stays null. Every location method checks for
        // null, so distance and compass never get a location.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS) {
            locationClient = new com.google.android.gms.location.LocationClient(getActivity(),
                    connectionCallbacks,
                    connectionFailedListener);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final ContentResolver resolver = getActivity().getContentResolver();
        // A synchronous query for the static station data. The column indexes below follow
        // StationDetailsProjection: 0 name, 1 description, 2 district name, 3 starred, 4 latitude,
        // 5 longitude.
        final Cursor cursor = resolver.query(StationContract.CONTENT_URI,
                StationDetailsProjection.PROJECTION, "_id = ?",
                new String[] {
                    Long.toString(stationId)
                }, null);
        // A null cursor leaves the screen unfilled and queues no cache load.
        if (cursor == null) {
            return;
        }
        if (cursor.moveToFirst()) {
            // Station favorite
            if (starred == null) {
                // Once starred is set, later runs of this callback keep the in-memory toggle
                // instead of reading it again.
                starred = CursorBooleans.getBoolean(cursor, 3);
                isStarred = starred;
                updateStarMenu();
            }

            // This relies on onCreateView having created the buttons already. Without a full
            // position the three navigation buttons are disabled and the coordinates stay null,
            // which also stops the distance and the compass.
            if (cursor.isNull(4) || cursor.isNull(5)) {
                localizeButton.setEnabled(false);
                itineraryButton.setEnabled(false);
                streetViewButton.setEnabled(false);
            } else {
                latitude = cursor.getDouble(4);
                longitude = cursor.getDouble(5);
            }

            final String stationName = cursor.getString(0);
            stationInfoView.setTitle(stationName);
            getSherlockActivity().getSupportActionBar().setTitle(stationName);

            getSherlockActivity().getSupportActionBar().setDisplayShowHomeEnabled(false);

            // The subtitle is the description, then a newline only if the description is
            // non-empty, then the district name. For example, an empty description gives just the
            // district name.
            final StringBuilder subtitle = new StringBuilder();
            subtitle.append(cursor.getString(1));
            if (!TextUtils.isEmpty(subtitle)) {
                subtitle.append("\n");
            }
            subtitle.append(cursor.getString(2));

            stationInfoView.setSubtitle(subtitle);

            // Queues a non-forced load. Because onStart comes after this callback, the load
            // usually runs from there.
            requestLoad();
        }
        cursor.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.station_details_fragment, container, false);

        availabilitySwitcher = (ViewSwitcher) view.findViewById(R.id.availability_overview);

        localizeButton = view.findViewById(R.id.btn_localize);
        localizeButton.setOnClickListener(navigationClickListener);

        itineraryButton = view.findViewById(R.id.btn_itinerary);
        itineraryButton.setOnClickListener(navigationClickListener);

        streetViewButton = view.findViewById(R.id.btn_street_view);
        streetViewButton.setOnClickListener(navigationClickListener);

        bonusIndicator = view.findViewById(R.id.station_bonus_indicator);

        stationInfoView = (StationListItemView) view.findViewById(R.id.station_info);
        // The distance text and the compass sit in an accessory view attached to the station row.
        final View accessoryView = inflater.inflate(R.layout.direction_distance_accessory,
                stationInfoView, false);
        distanceText = (TextView) accessoryView.findViewById(R.id.text);
        compassView = (CompassView) accessoryView.findViewById(R.id.compass_view);
        stationInfoView.setAccessoryView(accessoryView);
        view.findViewById(R.id.btn_station_bonus_help).setOnClickListener(
                new BonusHelpClickListener(this));
        return view;
    }

    // ------------------------------> Life cycle management

    @Override
    public void onStart() {
        super.onStart();

        // connect() does not wait for the connection; updates start later in startLocationUpdates.
        if (locationClient != null) {
            locationClient.connect();
        }

        started = true;
        // Runs any load queued by onActivityCreated or by a refresh made while stopped.
        loadStationIfReady();
    }

    @Override
    public void onResume() {
        super.onResume();

        resumed = true;
        // This does nothing until the client is connected; the connection callback covers that
        // case.
        startLocationUpdates();
        startCompass();
    }

    @Override
    public void onPause() {
        super.onPause();

        resumed = false;
        stopLocationUpdates();
        stopCompass();

        // Writes the toggle only when it differs from the value last read or written, then records
        // the new value so repeated pauses do not write again.
        if (starred != null && isStarred != starred.booleanValue()) {
            final ContentValues values = new ContentValues();
            values.put("user_starred", isStarred ? 1 : 0);

            final ContentResolver resolver = getActivity().getContentResolver();
            resolver.update(StationContract.CONTENT_URI, values, "_id = ?",
                    new String[] {
                        Long.toString(stationId)
                    });
            starred = isStarred;
        }
    }

    @Override
    public void onStop() {
        started = false;

        // Detaches the listener from every station in the cache, so a stopped fragment no longer
        // gets load results.
        stationCache.removeListenerFromAll(stationListener);

        if (locationClient != null) {
            locationClient.disconnect();
        }
        super.onStop();
    }

    // ------------------------------> Options menu

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getSherlockActivity().getSupportMenuInflater().inflate(R.menu.station_details_fragment,
                menu);

        starMenuItem = menu.findItem(R.id.star);
        unstarMenuItem = menu.findItem(R.id.unstar);
        refreshMenuItem = menu.findItem(R.id.refresh);

        // The menu can be created after the star or loading state changed, so both are applied
        // again. Forcing makes the spinner state apply even though loading itself is unchanged.
        updateStarMenu();
        updateLoading(isLoading(), true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.star:
            case R.id.unstar:
                // Star and unstar share one toggle, and updateStarMenu makes only one of the two
                // visible.
                isStarred = !isStarred;
                updateStarMenu();
                break;
            case R.id.refresh:
                // The user's refresh forces the cache to load again.
                requestRefresh(true);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    private boolean isLoading() {
        return loading;
    }

    void setLoading(boolean loading) {
        updateLoading(loading, false);
    }

    /**
     * The menu is touched only on a change unless the update is forced. Without a menu the flag is
     * still stored, and onCreateOptionsMenu applies it later. The spinner view is inflated once
     * and reused.
     */
    private void updateLoading(boolean loading, boolean forceUpdate) {
        if (this.loading != loading || forceUpdate) {
            this.loading = loading;

            if (refreshMenuItem != null) {
                if (loading) {
                    if (actionBarIndicator == null) {
                        actionBarIndicator = LayoutInflater.from(getActivity()).inflate(
                                R.layout.action_bar_activity_indicator, null);
                    }
                    refreshMenuItem.setActionView(actionBarIndicator);
                } else {
                    refreshMenuItem.setActionView(null);
                }
            }
        }
    }

    // //////////////////////// MISC. ////////////////////////

    private void requestLoad() {
        requestRefresh(false);
    }

    private void requestRefresh(boolean forceRefresh) {
        // The pending flag is set first so a request made while stopped is remembered until
        // onStart.
        loadPending = true;
        this.forceRefresh = forceRefresh;
        loadStationIfReady();
    }

    private void loadStationIfReady() {
        if (started && loadPending) {
            // A non-null result is bound at once without animation. Later results arrive through
            // stationListener and are bound with animation.
            final JCDecaux.Station station = stationCache.getStationRefreshing(stationId, stationListener,
                    forceRefresh);

            // Clearing the flag makes each request load only once.
            loadPending = false;

            if (station != null) {
                updateStation(station, false);
            }
        }
    }

    void updateDistance(float distance) {
        // A negative value hides the distance text.
        if (distance < 0) {
            distanceText.setVisibility(View.GONE);
        } else {
            distanceText.setVisibility(View.VISIBLE);
            distanceFormatter.applyDistance(distanceText, distance);
        }
    }

    void updateCompass(float angle) {
        // The compass shows only for angles in (-180, 180]; any other angle hides it.
        if (angle > -180 && angle <= 180) {
            compassView.setVisibility(View.VISIBLE);
            compassView.setAngle(angle);
        } else {
            compassView.setVisibility(View.GONE);
        }
    }

    /**
     * AvailabilityDisplay colors the count and the label by count and total. The plural form
     * depends on the count alone, so a count of 1 picks the singular label.
     */
    private void bindAvailability(View parent, int targetId, int count, int total, int countFormatId) {
        final AvailabilityView availabilityView = (AvailabilityView) parent.findViewById(targetId);
        final int color = colorizer.getColor(count, total);

        availabilityView.setCountText(Integer.toString(count));
        availabilityView.setCountTextColor(color);

        availabilityView.setDescriptionText(getResources().getQuantityString(countFormatId, count));
        availabilityView.setDescriptionTextColor(color);
    }

    private void updateStarMenu() {
        // The menu items stay null until onCreateOptionsMenu, which calls this method again.
        if (starMenuItem != null && unstarMenuItem != null) {
            starMenuItem.setVisible(!isStarred);
            unstarMenuItem.setVisible(isStarred);
        }
    }

    final boolean hasCoordinates() {
        return latitude != null && longitude != null;
    }

    final void startLocationUpdates() {
        // Needs a connected client and a resumed fragment. Both onResume and the connection
        // callback call this method, so whichever of the two comes last starts the updates.
        if (locationClient != null && resumed && locationClient.isConnected()) {
            // High accuracy at about one update per second, ignoring moves under 5 metres.
            final LocationRequest locationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(1000L).setSmallestDisplacement(5.0F);

            locationClient.requestLocationUpdates(locationRequest, locationListener);
            // Passes the last known fix at once so the distance shows before the first update.
            // That fix may be null, which the listener handles.
            locationListener.onLocationChanged(locationClient.getLastLocation());
        }
    }

    private void stopLocationUpdates() {
        if (locationClient != null && locationClient.isConnected()) {
            locationClient.removeLocationUpdates(locationListener);
        }
    }

    private void startCompass() {
        // The rotation vector sensor is used only from Gingerbread on, so older devices show no
        // compass. The requested delay is 16000 microseconds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            final Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            sensorManager.registerListener(sensorListener, sensor, 16000);
        }
    }

    private void stopCompass() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    void updateStation(JCDecaux.Station station, boolean animateChange) {
        // Animates only when asked and when the available bikes, free stands, total stands or
        // status changed, or when no station was bound before. A result returned directly by the
        // cache passes false; a result from the listener passes true.
        final boolean switchStats = animateChange
                && (currentStation == null
                || currentStation.availableBikes != station.availableBikes
                || currentStation.availableBikeStands != station.availableBikeStands
                || currentStation.bikeStands != station.bikeStands
                || !TextUtils.equals(currentStation.status, station.status));
        // When switching, the new values are bound into the hidden panel, which is then shown, so
        // the old numbers animate out.
        final View availabilityView = switchStats ? availabilitySwitcher.getNextView()
                : availabilitySwitcher.getCurrentView();

        // A closed station shows only the closed panel; counts are bound only for an open station.
        final boolean isClosed = JCDecaux.Station.STATUS_CLOSED.equals(station.status);
        availabilityView.findViewById(R.id.availability_closed).setVisibility(
                isClosed ? View.VISIBLE : View.GONE);
        availabilityView.findViewById(R.id.availability_opened).setVisibility(
                !isClosed ? View.VISIBLE : View.GONE);
        if (!isClosed) {
            // Both counts use bikeStands as the total for coloring.
            bindAvailability(availabilityView, R.id.slot_availability, station.availableBikeStands,
                    station.bikeStands, R.plurals.slot);

            bindAvailability(availabilityView, R.id.bike_availability, station.availableBikes,
                    station.bikeStands, R.plurals.bike);
        }

        if (switchStats) {
            availabilitySwitcher.showNext();
        }

        bonusIndicator.setVisibility(station.bonus ? View.VISIBLE : View.GONE);

        currentStation = station;
    }
}
