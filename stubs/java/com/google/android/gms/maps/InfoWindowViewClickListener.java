// Stand-in for Google Play services, written for this project: hands a click on the shown info window to the map's listener.
package com.google.android.gms.maps;

import android.view.View;

class InfoWindowViewClickListener implements View.OnClickListener {

	final GoogleMap map;

	InfoWindowViewClickListener(GoogleMap map) {
		this.map = map;
	}

	@Override
	public void onClick(View view) {
		if (map.onInfoWindowClickListener != null && map.infoWindowMarker != null) {
			map.onInfoWindowClickListener.onInfoWindowClick(map.infoWindowMarker);
		}
	}
}
