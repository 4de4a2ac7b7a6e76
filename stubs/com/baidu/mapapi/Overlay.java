// Stand-in for the map SDK's Overlay: something the MapView draws over the map and offers taps.
package com.baidu.mapapi;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Returns true when the tap was handled, so overlays below don't get it. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
