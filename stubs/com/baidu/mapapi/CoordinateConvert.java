// Stand-in for the map SDK's CoordinateConvert: the GCJ-02 to BD-09 conversion.
package com.baidu.mapapi;

import android.os.Bundle;

public class CoordinateConvert {

	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	/** Converts a GCJ-02 point; the Bundle holds BD-09 micro-degrees, "x" longitude, "y" latitude. */
	public static Bundle fromGcjToBaidu(GeoPoint point) {
		double x = point.getLongitudeE6() / 1E6;
		double y = point.getLatitudeE6() / 1E6;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		Bundle bundle = new Bundle();
		bundle.putInt("x", (int) Math.round((z * Math.cos(theta) + 0.0065) * 1E6));
		bundle.putInt("y", (int) Math.round((z * Math.sin(theta) + 0.006) * 1E6));
		return bundle;
	}

	public static GeoPoint bundleDecode(Bundle bundle) {
		return new GeoPoint(bundle.getInt("y"), bundle.getInt("x"));
	}
}
