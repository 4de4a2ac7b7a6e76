/*
 * Runs as an unbound background service that keeps the device location current and publishes it
 * through static fields on EatApp. onCreate creates the app-wide map manager on first use and
 * starts it, initialises a search object with it, then starts the location client. Each location
 * fix is stored and sent for reverse geocoding; the resulting address fills the shared city and
 * area fields and triggers a broadcast. onDestroy and onLowMemory both stop the map manager and,
 * if the client is running, detach the listener and stop the client.
 */
package com.selmezo.eat.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.i;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKGeocoderAddressComponent;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.selmezo.eat.EatApp;

import java.lang.reflect.Field;

public class EatLocationService extends Service {

	private MKSearch mSearch = null;
	private LocationClient mLocationClient = null;
	private EatApp app;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationClient = new LocationClient(this);
		app = (EatApp)this.getApplication();
		
		// The manager lives on the application object and is created only when absent, so later
		// service instances reuse it, while start is called on every onCreate.
		if(app.mBMapMan==null){
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init("YOUR_BAIDU_MAP_KEY", new EatApp.MyGeneralListener());
		}
		app.mBMapMan.start();
		 
		// Set up before baiduLocation runs, because the location listener calls reverseGeocode on
		// it for each fix.
		mSearch = new MKSearch();
		mSearch.init(app.mBMapMan, searchListener);
		baiduLocation();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// unregister the broadcast receiver held inside the location client's SDK internals
		try {
			// A failure anywhere in this lookup is caught and printed, so the regular teardown
			// below still runs.
			Field field = mLocationClient.getClass().getDeclaredField("char");
			field.setAccessible(true);
			i locationManager = (i) field.get(mLocationClient);
			
			Field field2 = locationManager.getClass().getDeclaredField("else");
			field2.setAccessible(true);
			BroadcastReceiver receiver = (BroadcastReceiver) field2.get(locationManager);
			
			unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (app.mBMapMan != null) {
			app.mBMapMan.stop();
		}
		// The client is cleared only when it was started, so a second shutdown call skips this
		// block.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.unRegisterLocationListener(bdLocationListener);
			mLocationClient.stop();
			mLocationClient = null;
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (app.mBMapMan != null) {
			app.mBMapMan.stop();
		}
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.unRegisterLocationListener(bdLocationListener);
			mLocationClient.stop();
			mLocationClient = null;
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	BDLocationListener bdLocationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// Each fix overwrites the shared statics, so they hold only the most recent
				// location.
				EatApp.mLocation = location;
				EatApp.mLat = location.getLatitude();
				EatApp.mLng = location.getLongitude();
				// GeoPoint takes integer microdegrees, so a latitude of 39.915123 becomes
				// 39915123; the int cast drops any further digits toward zero.
				GeoPoint point = new GeoPoint(
						(int) (location.getLatitude() * 1000000),
						(int) (location.getLongitude() * 1000000));
				mSearch.reverseGeocode(point);
			}
		}

		@Override
		public void onReceivePoi(BDLocation location) {
		}
	};
	
	MKSearchListener searchListener = new MKSearchListener() {

		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {
			// Only a zero error code updates the shared address; any other code leaves the
			// previous city and area in place.
			if (error == 0) {
				MKGeocoderAddressComponent addressComponents = res.addressComponents;
				if (addressComponents != null) {
					
					EatApp.mCity = addressComponents.city==null?"":addressComponents.city;
					// Null parts become empty strings so the literal text "null" never appears.
					// The area is district, street and street number joined with no separator.
					EatApp.mArea = (addressComponents.district==null?"":addressComponents.district)
							+ (addressComponents.street==null?"":addressComponents.street)
							+ (addressComponents.streetNumber==null?"":addressComponents.streetNumber);		

					sendbroadcast();
				}
			}
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
		}

		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int error) {
		}
	};

	/**
	 * Asks for GPS-enabled fixes in bd09ll coordinates with caching disabled and a scan span of
	 * 3000, then registers the listener and starts the client.
	 */
	private void baiduLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setPriority(2);
		option.setProdName("life_style");
		option.setScanSpan(3000);
		option.disableCache(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(bdLocationListener);
		mLocationClient.start();
	}

	private void sendbroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.selmezo.eat.location");
		intent.putExtra("cur_area", EatApp.mArea);
		// The intent is sent only when the area is non-empty; the city is never put into it.
		if(EatApp.mArea!=null && !"".equals(EatApp.mArea)){
			sendBroadcast(intent);
		}	
	}
	
}
