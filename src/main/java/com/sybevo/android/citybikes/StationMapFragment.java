/*
 * Shows bike stations on a Google map, groups nearby stations into clusters, and tracks one
 * selected station whose live details fill a shared info window. Stations arrive from a loader as
 * a quadtree plus a cursor. Each large enough camera change rebuilds clusters on a screen grid,
 * adding or animating markers and keeping the two marker maps and the set of marked stations in
 * step. Selection goes through centerOnStation, which keeps the id for a retry when no marker
 * exists yet. The info window adapter then requests details, and the station cache answers through
 * StationCallbacks.
 */
package com.sybevo.android.citybikes;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.LoaderManager;
import android.util.Property;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.sybevo.android.avelov.R;
import com.sybevo.android.citybikes.ui.BaseMapFragment;
import com.sybevo.android.citybikes.ui.CameraSettledListener;
import com.sybevo.android.citybikes.data.StationCache;
import com.sybevo.android.citybikes.data.StationListener;
import com.sybevo.android.citybikes.data.StationQueryResult;
import com.sybevo.android.citybikes.geo.LatLngEvaluator;
import com.sybevo.android.citybikes.geo.ProjectionHelper;
import com.sybevo.android.citybikes.geo.Quadtree;
import com.sybevo.android.citybikes.geo.Station;
import com.sybevo.android.citybikes.widget.ChildLayoutListener;
import com.sybevo.android.citybikes.widget.MapPopupView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The host type is the listener that receives results; getHost() is used here for onMapReady and
 * by ClusterClickListener for selectItem and setSelectedIds.
 */
public class StationMapFragment extends BaseMapFragment<MultiSelectionListener> {

	/**
	 * Loader id shared with StationLoaderCallbacks, which creates and handles only this id.
	 */
	static final int LOADER_STATION_ALL = 3;

	/**
	 * One builder reused by every addMarker call, which sets position and icon each time before
	 * adding; the anchor sits at the horizontal centre, near the bottom edge of the icon.
	 */
	private static final MarkerOptions MARKER_OPTIONS = new MarkerOptions().anchor(0.5F, 0.947F);
	/**
	 * Scratch rectangle for the clustering grid; updateClusters overwrites all four edges before
	 * reading it.
	 */
	private static final Rect CLIP_RECT = new Rect();

	/**
	 * Scratch list for pickClusterCenter, cleared at the start of each pick.
	 */
	private static final List<Station> TEMP_CLUSTER_ITEMS = new ArrayList<Station>(128);
	private static final Random RANDOM = new Random();

	private static final PolygonOptions PLACEHOLDER_POLYGON = null;

	private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();
	/**
	 * Marker animation needs ObjectAnimator with Property, so below this level markers are added
	 * and removed without animation, and the property and evaluator stay null.
	 */
	private static final boolean SUPPORTS_ANIMATION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

	/**
	 * Declared after SUPPORTS_ANIMATION so that flag already holds its value when
	 * createPositionProperty runs during static initialisation.
	 */
	private static final Property<com.google.android.gms.maps.model.Marker, LatLng> POSITION_PROPERTY = createPositionProperty();
	private static LatLngEvaluator POSITION_EVALUATOR;

	/**
	 * Fallback camera target when no position is saved, and also the fixed point that anchors the
	 * clustering grid.
	 */
	private static final LatLng DEFAULT_CENTER = CityCenter.center;

	private AnimationCounter markerAnimationListener;
	private com.google.android.gms.maps.model.BitmapDescriptor stationIcon;

	/**
	 * Grid cell edge in pixels, about 100 dp; set in onCreate.
	 */
	private int clusterSize;
	private StationCache stationCache;
	private boolean started;
	private com.google.android.gms.maps.GoogleMap map;
	/**
	 * Station whose details the info window asked for but that has not yet been requested from the
	 * cache; showPendingStation only acts on ids above zero.
	 */
	private long pendingStationId = -1;
	/**
	 * Station whose cache listener was registered last, so clearStationState can remove that
	 * registration.
	 */
	private long shownStationId = -1;
	/**
	 * Selection still waiting for station data or for its marker; -1 means none. It is restored
	 * from saved state in onCreate.
	 */
	private long selectedStationId = -1;
	/**
	 * Stations that currently have a marker on the map; addMarker and removeMarker keep this set
	 * in step with the two maps below.
	 */
	private Set<Station> clusteredItems = new HashSet<Station>();

	MapPopupView infoWindow;
	/**
	 * Live details of the shown station, or null while they load; the info window adapter requests
	 * them when this is null.
	 */
	JCDecaux.Station currentStation;

	/**
	 * Marker whose info window belongs to the selection; its window is shown again after
	 * reclustering and when details arrive.
	 */
	com.google.android.gms.maps.model.Marker selectedMarker;
	private Station selectedItem;

	/**
	 * Lookups in both directions between markers and stations; listener classes read markerToItem
	 * to map a tapped marker back to its station.
	 */
	Map<com.google.android.gms.maps.model.Marker, Station> markerToItem = new HashMap<com.google.android.gms.maps.model.Marker, Station>();
	private Map<Station, com.google.android.gms.maps.model.Marker> itemToMarker = new HashMap<Station, com.google.android.gms.maps.model.Marker>();

	StationQueryResult stationList;
	com.google.android.gms.location.LocationClient locationClient;

	// Helper fields for clustering
	boolean clustering;
	/**
	 * Map view size in pixels; -1 means unknown, and updateClustersOnCamera does nothing while
	 * either value is negative.
	 */
	int viewWidth = -1;
	int viewHeight = -1;
	/**
	 * Set when a camera update arrives while clustering is true; the deferred update runs when
	 * updateClusters finishes without starting any animation.
	 */
	boolean pendingRecluster;

	private LatLng lastCameraTarget;
	/**
	 * Float.MIN_VALUE is a small positive sentinel that no real zoom takes here, so the first
	 * camera update always reclusters.
	 */
	private float lastZoom = Float.MIN_VALUE;

	static {
		if (SUPPORTS_ANIMATION) {
			POSITION_EVALUATOR = new LatLngEvaluator();
		} else {
			POSITION_EVALUATOR = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Density 2.0 gives 100 * 2.0 + 0.5 = 200.5, which is truncated to 200 pixels.
		clusterSize = (int) (100.0f * getResources().getDisplayMetrics().density + 0.5f);

		if (savedInstanceState != null) {
			// Only a single-station selection is saved; it is retried once stations and markers
			// exist.
			selectedStationId = savedInstanceState.getLong("key:selectedStation", -1);
		}

		// The location client is created only when Play services report success; each use checks
		// it for null.
		if (com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) == com.google.android.gms.common.ConnectionResult.SUCCESS) {
			locationClient = new com.google.android.gms.location.LocationClient(getActivity(), connectionCallbacks, connectionFailedListener);
		}

		stationCache = StationCache.getInstance(getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getMap may still return null here; ensureMap tries again in onResume.
		ensureMap();
	}

	@Override
	public void onCreateMapView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		super.onCreateMapView(inflater, parent, savedInstanceState);
		infoWindow = new MapPopupView(getActivity());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The marker maps refer to markers of the destroyed view, so they are emptied along with
		// the set of marked stations, and the cache listener is removed.
		infoWindow = null;
		clusteredItems.clear();
		markerToItem.clear();
		itemToMarker.clear();

		clearStationState();

		getLoaderManager().destroyLoader(LOADER_STATION_ALL);
	}

	@Override
	public void onStart() {
		super.onStart();

		started = true;
		// A detail request queued while the fragment was stopped is sent now.
		showPendingStation();

		if (locationClient != null) {
			locationClient.connect();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		ensureMap();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hasMap()) {
			// The my-location layer is on only while the fragment is visible.
			map.setMyLocationEnabled(!hidden);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// A cluster centre has neighbors, so a selected cluster is not saved.
		if (selectedItem != null && selectedItem.neighbors == null) {
			outState.putLong("key:selectedStation", selectedItem.id);
		}
	}

	@Override
	public void onStop() {
		// Cleared before super.onStop so showPendingStation stops sending requests; pending ids
		// wait for the next onStart.
		started = false;

		if (locationClient != null) {
			locationClient.disconnect();
		}

		super.onStop();
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onDestroy() {
		super.onDestroy();

		// The camera position is saved here and read back in configureMap; apply writes in the
		// background where available, and commit is used on older releases.
		if (hasMap()) {
			SharedPreferences.Editor prefs = getActivity().getSharedPreferences("mapPrefs", Context.MODE_PRIVATE).edit();
			CameraPosition pos = map.getCameraPosition();

			prefs.putFloat("prefs:mapZoom", pos.zoom);
			prefs.putFloat("prefs:mapTargetLatitude", (float) pos.target.latitude);
			prefs.putFloat("prefs:mapTargetLongitude", (float) pos.target.longitude);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				prefs.apply(); // asynchronous put
			} else {
				prefs.commit();
			}
		}
	}

	// Data wiring methods

	public void selectStation(long id) {
		// External selections zoom to 15.1, where updateClusters gives every station in a cell its
		// own marker, so a retried selection can find one.
		centerOnStation(id, true);
	}

	/**
	 * Runs when the camera settles and after each reclustering. It retries a selection whose marker
	 * did not exist yet.
	 */
	final void retrySelection() {
		// Retries go through selectStation, so each one animates the camera with the explicit
		// zoom.
		if (selectedStationId != -1) {
			selectStation(selectedStationId);
		}
	}

	/**
	 * Selects station id. It clears any other selection, finds the station with a linear scan over
	 * all items, shows its marker's info window and moves the camera, zooming only when explicit.
	 * Until stations are loaded it only stores the id, which retrySelection picks up after the
	 * first clustering.
	 */
	final void centerOnStation(long id, boolean explicit) {
		if (stationList != null) {
			boolean isSame = selectedItem != null && id == selectedItem.id;
			if (!isSame) {
				// Deselecting unregisters the previous station's cache listener and hides its info
				// window before the new one is shown.
				deselectStation();
			}

			Station item = null;
			// An unknown id leaves item null; itemToMarker.get(null) then returns null, so the id
			// is kept for a retry and the camera does not move.
			for (Station it : stationList.stations.getAllItems()) {
				if (it != null && it.id == id) {
					item = it;
					break;
				}
			}
			com.google.android.gms.maps.model.Marker selectedMarker = itemToMarker.get(item);

			// With no marker yet, the id is kept so retrySelection can retry after the next
			// reclustering.
			if (selectedMarker == null) {
				selectedStationId = id;
			} else {
				selectedStationId = -1;
			}
			selectedItem = item;
			this.selectedMarker = selectedMarker;
			if (selectedMarker != null) {
				// Showing the info window calls the adapter, which requests the station's live
				// details when none are loaded.
				selectedMarker.showInfoWindow();
			}

			if (item != null) {
				if (explicit) {
					// Explicit selection zooms to 15.1 over 1200 ms; a marker tap only pans, over
					// 333 ms.
					map.animateCamera(CameraUpdateFactory.newLatLngZoom(item.position, 15.1F), 1200, null);
				} else {
					map.animateCamera(CameraUpdateFactory.newLatLng(item.position), 333, null);
				}
			}
		} else {
			selectedStationId = id;
		}
	}

	/**
	 * Clears the selection and the shown details; a selectedStationId still waiting for a retry is
	 * left as it is.
	 */
	final void deselectStation() {
		clearStationState();
		if (selectedMarker != null && selectedMarker.isInfoWindowShown()) {
			selectedMarker.hideInfoWindow();
		}
		selectedMarker = null;
		selectedItem = null;
	}

	/**
	 * Called by the info window adapter while details are missing; the request goes out now if the
	 * fragment is started, otherwise in onStart.
	 */
	final void setPendingStation(long id) {
		pendingStationId = id;
		showPendingStation();
	}

	private void clearStationState() {
		// Unregisters stationCallbacks for the last requested station, then forgets that id and
		// its details.
		stationCache.removeStationListener(shownStationId, stationCallbacks);
		shownStationId = -1;
		currentStation = null;
		updateMainActivity();
	}

	/**
	 * Clears the loading indicator at index 0 that onStationLoading sets; other host activities
	 * are left alone.
	 */
	final void updateMainActivity() {
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).setLoading(0, false);
		}
	}

	private void showPendingStation() {
		// Only ids above zero go to the cache. A non-null return is shown at once by showing the
		// info window again; when it returns null, currentStation stays null until onStationLoaded
		// sets it.
		if (started && pendingStationId > 0) {
			JCDecaux.Station s = stationCache.getStation(pendingStationId, stationCallbacks);
			if (s != null) {
				currentStation = s;
				if (selectedMarker != null) {
					selectedMarker.showInfoWindow();
				}
			}
			// Recorded even when details came back at once, so that clearStationState can
			// unregister the listener.
			shownStationId = pendingStationId;
			pendingStationId = -1;
		}
	}

	// Map handling

	private void ensureMap() {
		// getMap can return null until the map view is ready, so setup is attempted from
		// onActivityCreated and onResume, and configureMap runs only once a map is obtained.
		if (map == null) {
			map = getMap();
			if (map != null) {
				configureMap();
			}
		}
	}

	/**
	 * Wires the listeners, restores the saved camera, and only then starts the station loader, so
	 * the first clustering reads the restored camera.
	 */
	private void configureMap() {
		map.setOnInfoWindowClickListener(clusterClickListener);
		map.setOnMapClickListener(mapClickListener);
		map.setOnMarkerClickListener(markerClickListener);
		map.setInfoWindowAdapter(infoWindowAdapter);
		map.setMyLocationEnabled(true);
		map.setOnMyLocationButtonClickListener(myLocationListener);

		map.getUiSettings().setZoomControlsEnabled(false);
		map.getUiSettings().setCompassEnabled(false);
		map.getUiSettings().setMyLocationButtonEnabled(true);
		map.setTrafficEnabled(false);

		map.setMapType(1);

		map.setIndoorEnabled(false);

		// Layout changes and settled camera moves are what trigger reclustering later on.
		setLayoutListener(mapSizeListener);
		setCameraListener(cameraChangeListener);

		stationIcon = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin);

		SharedPreferences sp = getActivity().getSharedPreferences("mapPrefs", Context.MODE_PRIVATE);
		// Zoom defaults to 12. The saved target is used only when both coordinates exist;
		// otherwise DEFAULT_CENTER is used.
		CameraPosition position = CameraPosition.builder().zoom(sp.getFloat("prefs:mapZoom", 12.0f))
				.target(
						sp.contains("prefs:mapTargetLatitude") && sp.contains("prefs:mapTargetLongitude") ? new com.google.android.gms.maps.model.LatLng(
								sp.getFloat("prefs:mapTargetLatitude", 0.0f), sp.getFloat("prefs:mapTargetLongitude", 0.0f))
								: DEFAULT_CENTER).build();

		map.moveCamera(CameraUpdateFactory.newCameraPosition(position));

		getLoaderManager().restartLoader(LOADER_STATION_ALL, null, loaderCallbacks);

		// Tells the host that the map is set up.
		getHost().onMapReady();
	}

	private boolean hasMap() {
		return map != null;
	}

	// Clustering code

	final void updateClustersOnCamera() {
		// Bail out if data set is not set, or map or view not ready
		if (stationList == null || !hasMap() || viewWidth < 0 || viewHeight < 0) {
			return;
		}
		// If clustering is going on, postpone updating the clusters
		if (clustering) {
			pendingRecluster = true;
			return;
		}

		CameraPosition cpos = map.getCameraPosition();

		if (cpos == null) {
			return;
		}

		// Only update clusters if the camera has moved 0.5 zoom steps or passed
		// over 15.1 zoom level (clustered -> unclustered and vice versa);
		// also request an update if the camera has moved substantially
		boolean doUpdate = false;

		// Reclustering rule, taking lastZoom 14.0: a zoom of 13.4 or 14.6 triggers it, while 14.3
		// does not, unless zoom crosses 15.1 or the target moves far enough.
		boolean firstTime = lastZoom == Float.MIN_VALUE;

		if (firstTime) {
			doUpdate = true;
		} else if ((lastZoom < 15.1F && cpos.zoom >= 15.1F) || (lastZoom >= 15.1F && cpos.zoom < 15.1F) || cpos.zoom < (lastZoom - 0.5F) || cpos.zoom > (lastZoom + 0.5F)) {
			doUpdate = true;
		} else if (lastCameraTarget != null) {
			com.google.android.gms.maps.Projection projection = map.getProjection();
			Point current = projection.toScreenLocation(lastCameraTarget);
			Point cameraPos = projection.toScreenLocation(cpos.target);

			// Pan check in pixels: with a 1080 by 1920 view, the target must move more than 540 px
			// sideways or 960 px vertically.
			if (Math.abs(current.x - cameraPos.x) > (viewWidth / 2) || Math.abs(current.y - cameraPos.y) > (viewHeight / 2)) {
				doUpdate = true;
			}
		} else {
			// There is no previous target to compare with, so the clusters are rebuilt.
			doUpdate = true;
		}
		if (doUpdate) {
			// The target and zoom are remembered only when reclustering, so small moves add up
			// until one crosses a threshold.
			lastCameraTarget = cpos.target;
			lastZoom = cpos.zoom;
			updateClusters(cpos.zoom);
			// New markers may now exist for a selection that is waiting.
			retrySelection();
		}
	}

	/**
	 * Cuts an area around the view into square cells of clusterSize pixels. Above zoom 15 each
	 * cell gives every station a marker; otherwise it keeps one marker for a cluster centre.
	 * Stations that already have markers are preferred as centres, so fewer markers change.
	 * Merging markers slide into the centre, and new ones slide out from their nearestStation.
	 * clustering stays true while this runs and is cleared here only when no animation started.
	 */
	private void updateClusters(float zoom) {
		clustering = true;
		long start = SystemClock.uptimeMillis();
		Quadtree<Station> items = stationList.stations;

		final com.google.android.gms.maps.Projection projection = map.getProjection();

		// Compute the map bounds that we round to grid size
		LatLngBounds mapBounds = projection.getVisibleRegion().latLngBounds;
		final Point mapSw = projection.toScreenLocation(mapBounds.southwest);
		final Point mapNe = projection.toScreenLocation(mapBounds.northeast);

		// Screen y grows downwards, so the northeast corner gives the top and right edges and the
		// southwest corner gives the left and bottom.
		CLIP_RECT.left = mapSw.x;
		CLIP_RECT.top = mapNe.y;
		CLIP_RECT.right = mapNe.x;
		CLIP_RECT.bottom = mapSw.y;

		// The grid is aligned to this fixed point's pixel rather than to the view edge, so cell
		// borders move with the map when it pans.
		Point centerPixel = projection.toScreenLocation(DEFAULT_CENTER);

		// Expand bounds by a whole number of grid cells in all directions
		int widthCount = viewWidth / clusterSize;
		int heightCount = viewHeight / clusterSize;

		int widthExtraPixels = widthCount * clusterSize;
		int heightExtraPixels = heightCount * clusterSize;

		// Example: a view 1080 px wide with 200 px cells gives widthCount 5, so the rectangle
		// grows by 1000 px on each side to 3080 px, which holds countX = 15 whole cells.
		CLIP_RECT.inset(-widthExtraPixels, -heightExtraPixels);

		// Grid computation
		int ox = (centerPixel.x % clusterSize + clusterSize) % clusterSize;
		int oy = (centerPixel.y % clusterSize + clusterSize) % clusterSize;
		// Example: with centerPixel.x = -130 and cells of 200, ox = (-130 % 200 + 200) % 200 = 70,
		// and the rectangle shifts by 70 - 100 = -30 px.
		CLIP_RECT.offset(Math.min(ox - clusterSize / 2, ox + clusterSize / 2), Math.min(oy - clusterSize / 2, oy + clusterSize / 2));
		int gl = CLIP_RECT.left;
		int gt = CLIP_RECT.top;
		int gr = CLIP_RECT.right;
		int gb = CLIP_RECT.bottom;

		int countX = (gr - gl) / clusterSize;
		int countY = (gb - gt) / clusterSize;

		// If window too small, bail out
		if (countX < 0 || countY < 0) {
			return;
		}

		// Grid line coordinates are sampled along the diagonal: index i gives the longitude of
		// column line i from x and the latitude of row line i from y, which covers both axes.
		final LatLng[] cellRange = new LatLng[Math.max(countX, countY) + 1];
		for (int i = 0; i < cellRange.length; i++) {
			cellRange[i] = ProjectionHelper.fromScreenPoint(projection, gl + i * clusterSize, gt + i * clusterSize);
		}

		boolean updatingOverlays = false;
		for (int i = 0; i < countX; i++) {
			for (int j = 0; j < countY; j++) {
				// Row line j+1 lies lower on the screen, so its latitude is the cell's southern
				// edge; column lines i and i+1 give the west and east edges.
				LatLngBounds bucket = new LatLngBounds.Builder().include(new LatLng(cellRange[j + 1].latitude, cellRange[i].longitude))
						.include(new LatLng(cellRange[j].latitude, cellRange[i + 1].longitude)).build();

				Set<Station> itemsInBucket = items.getItemsInBounds(bucket);
				// Filled below with the stations in this cell that already show a marker.
				Set<Station> prioritySet = new HashSet<Station>(128);

				for (Station item : clusteredItems) {
					if (bucket.contains(item.position)) {
						prioritySet.add(item);
					}
				}
				// The centre is null only when the cell holds no stations.
				Station center = pickClusterCenter(itemsInBucket, prioritySet);
				if (center != null) {
					if (zoom > 15) {
						// Just show all items
						for (Station item : itemsInBucket) {
							if (!prioritySet.contains(item)) {
								updatingOverlays |= addStationMarker(item, mapBounds);
							}
							// Each station records the cell's centre; addMarker later starts the
							// station's slide from that point.
							item.nearestStation = center;
							item.neighbors = null;
						}
					} else {
						// Show items as a cluster
						itemsInBucket.remove(center);
						// With the centre removed, itemsInBucket holds only its neighbours and
						// becomes center.neighbors below; a one-station cell gets null neighbors,
						// and the adapters then treat it as a single station.
						for (Station item : itemsInBucket) {
							if (prioritySet.contains(item)) {
								// There must be markers showing for this item
								// here
								updatingOverlays |= removeMergedMarker(item, center, mapBounds);
							}
							item.nearestStation = center;
							item.neighbors = null;
						}
						// The centre may already have a marker, since stations with markers are
						// preferred as centres.
						if (!prioritySet.contains(center)) {
							updatingOverlays |= addStationMarker(center, mapBounds);
						}
						center.nearestStation = null;
						// neighbors is the bucket set itself, which the info window adapter and
						// ClusterClickListener read later.
						center.neighbors = (itemsInBucket.size() == 0 ? null : itemsInBucket);
					}
				}
			}
		}

		// Animations leave clustering set to true; a deferred recluster runs here only when
		// nothing was animated.
		if (!updatingOverlays) {
			clustering = false;
			if (pendingRecluster) {
				updateClustersOnCamera();
				pendingRecluster = false;
			}
		}

		// Markers may have been created or removed around the selection, so its info window is
		// shown again.
		if (selectedMarker != null) {
			selectedMarker.showInfoWindow();
		}
	}

	// Actual map markers handling

	private void addMarker(Station item, boolean animation) {
		// An animated marker starts at nearestStation and slides to the station's own position;
		// either way the new marker is recorded in both maps and in clusteredItems.
		com.google.android.gms.maps.model.Marker overlay;
		if (animation) {
			overlay = map.addMarker(MARKER_OPTIONS.position(item.nearestStation.position).icon(stationIcon));
			animateMarker(overlay, item.position, null);
		} else {
			overlay = map.addMarker(MARKER_OPTIONS.position(item.position).icon(stationIcon));
		}
		markerToItem.put(overlay, item);
		itemToMarker.put(item, overlay);
		clusteredItems.add(item);
	}

	private boolean addStationMarker(Station item, LatLngBounds mapBounds) {
		// Animates only from an earlier centre, and only when the station or that centre lies in
		// the visible bounds; the returned flag tells updateClusters that an animation is running.
		boolean doAnimate = SUPPORTS_ANIMATION && (item.nearestStation != null && (mapBounds.contains(item.position) || mapBounds.contains(item.nearestStation.position)));
		addMarker(item, doAnimate);
		return doAnimate;
	}

	private boolean removeMergedMarker(Station item, Station center, LatLngBounds mapBounds) {
		// A selected station that merges into a cluster loses the selection first. Animated
		// removal leaves the map cleanup to MarkerAnimationListener at the end of the animation;
		// otherwise the marker is removed at once.
		boolean doAnimate = SUPPORTS_ANIMATION && (mapBounds.contains(item.position) || mapBounds.contains(center.position));

		if (selectedItem != null) {
			if (selectedMarker != null && selectedItem == item) {
				deselectStation();
			}
		}
		com.google.android.gms.maps.model.Marker marker = itemToMarker.get(item);
		if (doAnimate) {
			animateMarker(marker, center.position, new MarkerAnimationListener(this, marker, item));
		} else {
			marker.remove();
			removeMarker(item, marker);
		}
		return doAnimate;
	}

	/**
	 * Forgets a marker in both maps and in clusteredItems; callers remove it from the map
	 * themselves.
	 */
	void removeMarker(Station item, com.google.android.gms.maps.model.Marker marker) {
		markerToItem.remove(marker);
		itemToMarker.remove(item);
		clusteredItems.remove(item);
	}

	/**
	 * Chooses a random station of the cell, preferring ones that already have markers. Example:
	 * items {A, B, C} with only B marked gives B every time; with none marked, each has one chance
	 * in three. Returns null for an empty cell.
	 */
	private Station pickClusterCenter(Set<Station> items, Set<Station> prioritySet) {
		TEMP_CLUSTER_ITEMS.clear();
		for (Station clusterItem : prioritySet) {
			if (items.contains(clusterItem)) {
				TEMP_CLUSTER_ITEMS.add(clusterItem);
			}
		}
		Station result;

		if (!TEMP_CLUSTER_ITEMS.isEmpty()) {
			// pick a random item from high priority ones
			result = TEMP_CLUSTER_ITEMS.get(RANDOM.nextInt(TEMP_CLUSTER_ITEMS.size()));
		} else {
			// pick a random item from the values
			int size = items.size();
			if (size == 0) {
				result = null;
			} else {
				TEMP_CLUSTER_ITEMS.clear();
				for (Station clusterItem : items) {
					TEMP_CLUSTER_ITEMS.add(clusterItem);
				}
				result = TEMP_CLUSTER_ITEMS.get(RANDOM.nextInt(size));
			}
		}

		return result;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void animateMarker(com.google.android.gms.maps.model.Marker overlay, LatLng position, Animator.AnimatorListener listener) {
		// Animates the marker's position through POSITION_EVALUATOR over 500 ms with deceleration;
		// one shared AnimationCounter is attached to every animation after any listener for that
		// marker.
		ObjectAnimator positionAnim = ObjectAnimator.ofObject(overlay, POSITION_PROPERTY, POSITION_EVALUATOR, position);
		positionAnim.setDuration(500);
		positionAnim.setInterpolator(INTERPOLATOR);
		if (listener != null) {
			positionAnim.addListener(listener);
		}
		if (markerAnimationListener == null) {
			markerAnimationListener = new AnimationCounter(this);
		}
		positionAnim.addListener(markerAnimationListener);
		positionAnim.start();
	}

	private final LoaderManager.LoaderCallbacks<StationQueryResult> loaderCallbacks = new StationLoaderCallbacks(this);

	/**
	 * The same instance goes to getStation and removeStationListener, so each removal matches the
	 * earlier registration.
	 */
	private StationListener stationCallbacks = new StationCallbacks(this);

	private final com.google.android.gms.maps.GoogleMap.OnMarkerClickListener markerClickListener = new MarkerClickListener(this);

	private final com.google.android.gms.maps.GoogleMap.OnMapClickListener mapClickListener = new MapClickListener(this);

	private final com.google.android.gms.maps.GoogleMap.OnMyLocationButtonClickListener myLocationListener = new MyLocationButtonListener(this);

	private final com.google.android.gms.maps.GoogleMap.InfoWindowAdapter infoWindowAdapter = new StationInfoWindowAdapter(this);

	private final com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener clusterClickListener = new ClusterClickListener(this);

	private final ChildLayoutListener mapSizeListener = new MapSizeListener(this);

	private CameraSettledListener cameraChangeListener = new CameraChangeListener(this);

	private final com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks = new ConnectionCallbacks(this);

	private final com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener = new ConnectionFailedListener(this);

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private static Property<com.google.android.gms.maps.model.Marker, LatLng> createPositionProperty() {
		// Property.of binds by name to the marker's position getter and setter.
		return SUPPORTS_ANIMATION ? Property.of(com.google.android.gms.maps.model.Marker.class, LatLng.class, "position") : null;
	}

}
