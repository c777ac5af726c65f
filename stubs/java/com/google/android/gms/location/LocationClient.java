// Stand-in for Google Play services' LocationClient, written for this project: connects at once and hands on to Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationClient {

	final GooglePlayServicesClient.ConnectionCallbacks callbacks;

	private final LocationManager locationManager;
	private final Map<LocationListener, LocationForwarder> forwarders = new HashMap<LocationListener, LocationForwarder>();
	private boolean connected;

	/**
	 * The connection never fails, so the failure listener is never called.
	 */
	public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
			GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener) {
		this.callbacks = callbacks;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void connect() {
		connected = true;
		new Handler(Looper.getMainLooper()).post(new ConnectRunnable(this));
	}

	public void disconnect() {
		connected = false;
		for (LocationForwarder forwarder : forwarders.values()) {
			locationManager.removeUpdates(forwarder);
		}
		forwarders.clear();
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * The newest of the providers' last known locations, or null if none has one.
	 */
	public Location getLastLocation() {
		Location newest = null;
		try {
			for (String provider : locationManager.getAllProviders()) {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null && (newest == null || location.getTime() > newest.getTime())) {
					newest = location;
				}
			}
		} catch (SecurityException e) {
			// Without the location permission there is no location.
		}
		return newest;
	}

	/**
	 * Listens to the network provider, and to GPS too for high accuracy, where the device has them.
	 */
	public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
		removeLocationUpdates(listener);
		LocationForwarder forwarder = new LocationForwarder(listener);
		forwarders.put(listener, forwarder);
		List<String> providers = locationManager.getAllProviders();
		try {
			if (request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY && providers.contains(LocationManager.GPS_PROVIDER)) {
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, request.smallestDisplacement,
						forwarder, Looper.getMainLooper());
			}
			if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, request.interval, request.smallestDisplacement,
						forwarder, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// Without the location permission no update comes.
		}
	}

	public void removeLocationUpdates(LocationListener listener) {
		LocationForwarder forwarder = forwarders.remove(listener);
		if (forwarder != null) {
			locationManager.removeUpdates(forwarder);
		}
	}
}
