// Stand-in for Google Play services' MapView, written for this project: a FrameLayout taking taps for its GoogleMap, with a my-location button.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * Draws no tiles and holds no state of its own, so the lifecycle calls have nothing to do.
 */
public class MapView extends FrameLayout {

	final Button myLocationButton;
	private final GoogleMap map;
	private final int touchSlop;
	private float downX;
	private float downY;

	public MapView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		myLocationButton = new Button(context);
		myLocationButton.setText("Me");
		myLocationButton.setVisibility(GONE);
		addView(myLocationButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		map = new GoogleMap(this);
		myLocationButton.setOnClickListener(new MyLocationButtonViewClickListener(map));
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onLowMemory() {
	}

	public GoogleMap getMap() {
		return map;
	}

	/**
	 * A press released within the touch slop is a tap on the map.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(event.getX() - downX) <= touchSlop
				&& Math.abs(event.getY() - downY) <= touchSlop) {
			map.onTap(event.getX(), event.getY());
		}
		return true;
	}
}
