// Stand-in for the map SDK's BMapManager: holds the Geocoder that MKSearch hands on to; no key
// check, no engine.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

public class BMapManager {

	/** The platform geocoder that MKSearch hands reverse geocoding on to. */
	Geocoder mGeocoder;

	public BMapManager(Context context) {
		mGeocoder = new Geocoder(context);
	}

	/** Every key is accepted, so the listener is never called. */
	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}
}
