// Stand-in for Google Play services' GoogleMap, written for this project: holds the camera, listeners and markers of a MapView, drawing no tiles.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	final MapView view;
	private final UiSettings uiSettings = new UiSettings(this);
	private final List<Marker> markers = new ArrayList<Marker>();
	private final View.OnClickListener infoWindowViewClickListener = new InfoWindowViewClickListener(this);
	private CameraPosition camera = CameraPosition.builder().target(new LatLng(0, 0)).zoom(0).build();
	private boolean myLocationEnabled;

	private InfoWindowAdapter infoWindowAdapter;
	OnInfoWindowClickListener onInfoWindowClickListener;
	private OnMapClickListener onMapClickListener;
	private OnMarkerClickListener onMarkerClickListener;
	OnMyLocationButtonClickListener onMyLocationButtonClickListener;
	private OnCameraChangeListener onCameraChangeListener;

	Marker infoWindowMarker;
	private View infoWindow;

	GoogleMap(MapView view) {
		this.view = view;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
		onMyLocationButtonClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		updateMyLocationButton();
	}

	/**
	 * The stand-in draws no traffic.
	 */
	public void setTrafficEnabled(boolean enabled) {
	}

	/**
	 * The stand-in draws no tiles of any type.
	 */
	public void setMapType(int type) {
	}

	/**
	 * The stand-in draws no indoor maps.
	 */
	public void setIndoorEnabled(boolean enabled) {
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Projection getProjection() {
		return new Projection(camera, view.getWidth(), view.getHeight(), view.getResources().getDisplayMetrics().density);
	}

	public void moveCamera(CameraUpdate update) {
		setCamera(update);
	}

	/**
	 * Moves the camera at once, then tells the callback the move is finished.
	 */
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		setCamera(update);
		if (callback != null) {
			callback.onFinish();
		}
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	/**
	 * Called by Marker.remove.
	 */
	public void removeMarker(Marker marker) {
		markers.remove(marker);
		if (infoWindowMarker == marker) {
			showInfoWindow(null);
		}
	}

	/**
	 * Called by Marker: puts the adapter's view for the marker in the MapView in place of the one
	 * shown; null, or no view from the adapter, leaves none shown.
	 */
	public void showInfoWindow(Marker marker) {
		View window = null;
		if (marker != null && infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				window = infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (infoWindow != null) {
			view.removeView(infoWindow);
		}
		infoWindow = window;
		infoWindowMarker = window == null ? null : marker;
		if (window != null) {
			window.setOnClickListener(infoWindowViewClickListener);
			view.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	}

	/**
	 * Called by Marker.isInfoWindowShown.
	 */
	public Marker getInfoWindowMarker() {
		return infoWindowMarker;
	}

	void updateMyLocationButton() {
		view.myLocationButton.setVisibility(myLocationEnabled && uiSettings.myLocationButtonEnabled ? View.VISIBLE : View.GONE);
	}

	/**
	 * A tap goes to the nearest marker within 16 dp of it, else to the map.
	 */
	void onTap(float x, float y) {
		Projection projection = getProjection();
		double nearest = 16 * view.getResources().getDisplayMetrics().density;
		Marker tapped = null;
		for (Marker marker : markers) {
			Point point = projection.toScreenLocation(marker.getPosition());
			double distance = Math.hypot(point.x - x, point.y - y);
			if (distance <= nearest) {
				nearest = distance;
				tapped = marker;
			}
		}
		if (tapped != null) {
			if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(tapped)) {
				tapped.showInfoWindow();
				moveCamera(CameraUpdateFactory.newLatLng(tapped.getPosition()));
			}
		} else {
			showInfoWindow(null);
			if (onMapClickListener != null) {
				onMapClickListener.onMapClick(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
			}
		}
	}

	private void setCamera(CameraUpdate update) {
		camera = CameraPosition.builder().target(update.target).zoom(Float.isNaN(update.zoom) ? camera.zoom : update.zoom).build();
		if (onCameraChangeListener != null) {
			onCameraChangeListener.onCameraChange(camera);
		}
	}

	public interface InfoWindowAdapter {

		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {

		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapClickListener {

		void onMapClick(LatLng latLng);
	}

	public interface OnMarkerClickListener {

		/**
		 * Returns true when the click is handled; false lets the map show the marker's info window
		 * and centre on it.
		 */
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMyLocationButtonClickListener {

		boolean onMyLocationButtonClick();
	}

	public interface OnCameraChangeListener {

		void onCameraChange(CameraPosition position);
	}

	public interface CancelableCallback {

		void onFinish();

		void onCancel();
	}
}
