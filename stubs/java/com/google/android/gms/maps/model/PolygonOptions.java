// Stand-in for Google Play services' PolygonOptions, written for this project: only named by a field of StationMapFragment that stays null.
package com.google.android.gms.maps.model;

public final class PolygonOptions {
}
