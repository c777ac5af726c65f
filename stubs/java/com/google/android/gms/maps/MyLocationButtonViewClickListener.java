// Stand-in for Google Play services, written for this project: hands a click on the my-location button to the map's listener.
package com.google.android.gms.maps;

import android.view.View;

class MyLocationButtonViewClickListener implements View.OnClickListener {

	final GoogleMap map;

	MyLocationButtonViewClickListener(GoogleMap map) {
		this.map = map;
	}

	@Override
	public void onClick(View view) {
		if (map.onMyLocationButtonClickListener != null) {
			map.onMyLocationButtonClickListener.onMyLocationButtonClick();
		}
	}
}
