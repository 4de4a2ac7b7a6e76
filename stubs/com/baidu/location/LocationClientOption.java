// Stand-in for the location SDK's LocationClientOption. Only the scan span changes what the
// stand-in does; the other settings are kept as given.
package com.baidu.location;

public class LocationClientOption {

	boolean mOpenGps;
	String mCoorType;
	int mPriority;
	String mProdName;
	/** Milliseconds between fixes; 0 means one fix per start(). */
	int mScanSpan;
	boolean mDisableCache;

	public void setOpenGps(boolean open) {
		mOpenGps = open;
	}

	public void setCoorType(String type) {
		mCoorType = type;
	}

	public void setPriority(int priority) {
		mPriority = priority;
	}

	public void setProdName(String name) {
		mProdName = name;
	}

	public void setScanSpan(int span) {
		mScanSpan = span;
	}

	public void disableCache(boolean disable) {
		mDisableCache = disable;
	}
}
