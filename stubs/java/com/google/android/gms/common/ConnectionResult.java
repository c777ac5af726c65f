// Stand-in for Google Play services' ConnectionResult, written for this project: the result code of a connection.
package com.google.android.gms.common;

public final class ConnectionResult {

	public static final int SUCCESS = 0;
}
