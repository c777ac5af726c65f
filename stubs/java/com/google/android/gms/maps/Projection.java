// Stand-in for Google Play services' Projection, written for this project: Web Mercator between the map and its view's pixels.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * The world is 256 dp wide at zoom 0 and twice as wide at each zoom step; the camera target is at
 * the view's centre.
 */
public final class Projection {

	private final int width;
	private final int height;
	private final double worldSize;
	private final double centerX;
	private final double centerY;

	Projection(CameraPosition camera, int width, int height, float density) {
		this.width = width;
		this.height = height;
		worldSize = 256 * density * Math.pow(2, camera.zoom);
		centerX = worldX(camera.target.longitude);
		centerY = worldY(camera.target.latitude);
	}

	public Point toScreenLocation(LatLng latLng) {
		return new Point((int) Math.round(worldX(latLng.longitude) - centerX + width / 2.0),
				(int) Math.round(worldY(latLng.latitude) - centerY + height / 2.0));
	}

	public LatLng fromScreenLocation(Point point) {
		double x = (point.x - width / 2.0 + centerX) / worldSize;
		double y = (point.y - height / 2.0 + centerY) / worldSize;
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
	}

	public VisibleRegion getVisibleRegion() {
		return new VisibleRegion(new LatLngBounds(fromScreenLocation(new Point(0, height)), fromScreenLocation(new Point(width, 0))));
	}

	private double worldX(double longitude) {
		return (longitude + 180) / 360 * worldSize;
	}

	private double worldY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
	}
}
