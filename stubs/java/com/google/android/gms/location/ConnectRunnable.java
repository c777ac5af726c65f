// Stand-in for Google Play services, written for this project: tells a LocationClient's callbacks that it connected.
package com.google.android.gms.location;

class ConnectRunnable implements Runnable {

	final LocationClient client;

	ConnectRunnable(LocationClient client) {
		this.client = client;
	}

	@Override
	public void run() {
		// A client disconnected before this ran stays silent.
		if (client.isConnected()) {
			client.callbacks.onConnected(null);
		}
	}
}
