// Stand-in for the location SDK's BDLocation: one position fix.
package com.baidu.location;

public class BDLocation {

	private double mLatitude;
	private double mLongitude;

	public BDLocation(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}
}
