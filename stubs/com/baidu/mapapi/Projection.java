// Stand-in for the map SDK's Projection: a linear mapping around the MapView's centre, with the
// scale of a 256-pixel world at zoom 0, doubled at each zoom level.
package com.baidu.mapapi;

import android.graphics.Point;

public class Projection {

	private MapView mMapView;

	Projection(MapView mapView) {
		mMapView = mapView;
	}

	/** Micro-degrees of longitude per pixel. */
	private double scaleX() {
		return 360E6 / (256.0 * (1L << mMapView.mZoom));
	}

	/** Micro-degrees of latitude per pixel, so that a pixel is about as high as it is wide. */
	private double scaleY() {
		return scaleX() * Math.cos(Math.toRadians(mMapView.mCenter.getLatitudeE6() / 1E6));
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		GeoPoint center = mMapView.mCenter;
		out.x = (int) Math.round(mMapView.getWidth() / 2.0
				+ (in.getLongitudeE6() - center.getLongitudeE6()) / scaleX());
		out.y = (int) Math.round(mMapView.getHeight() / 2.0
				- (in.getLatitudeE6() - center.getLatitudeE6()) / scaleY());
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint center = mMapView.mCenter;
		return new GeoPoint(
				(int) Math.round(center.getLatitudeE6() - (y - mMapView.getHeight() / 2.0) * scaleY()),
				(int) Math.round(center.getLongitudeE6() + (x - mMapView.getWidth() / 2.0) * scaleX()));
	}
}
