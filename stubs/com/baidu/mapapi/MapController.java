// Stand-in for the map SDK's MapController: moves and zooms the MapView.
package com.baidu.mapapi;

public class MapController {

	private MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public int setZoom(int zoom) {
		mMapView.mZoom = zoom;
		mMapView.requestLayout();
		mMapView.invalidate();
		return zoom;
	}

	public void setCenter(GeoPoint point) {
		mMapView.mCenter = point;
		mMapView.requestLayout();
		mMapView.invalidate();
	}
}
