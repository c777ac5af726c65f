// Stand-in for Google Play services' BitmapDescriptorFactory, written for this project: makes a BitmapDescriptor from a drawable resource.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
