// Stand-in for Google Play services' LocationListener, written for this project: receives the locations a LocationClient forwards.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

	void onLocationChanged(Location location);
}
