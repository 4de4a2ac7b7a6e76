/*
 * Opens a merchant's detail from a launch URI. onCreate reads the "id" query parameter; when it is
 * present, the shared BMapManager is started, an MKSearch is bound to it and the location client
 * begins reporting fixes. Each fix is copied into EatApp's static location fields and
 * reverse-geocoded. The first usable address stops the client, stores city and area on EatApp, and
 * starts SearchDetailAsyncTask for that id. Without an id the activity hands over to
 * EntryActivity; onDestroy and onLowMemory stop the map manager and the location client.
 */
package com.selmezo.eat.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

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
import com.baidu.mobstat.StatService;
import com.selmezo.eat.EatApp;
import com.selmezo.eat.model.AiBiz;

import java.lang.reflect.Field;

public class WeixinRedrectActivity extends Activity 
{
	
	/**
	 * 商户ID
	 */
	private String bid;
	
	/**
	 * Application object holding the BMapManager shared across activities; it stays null when no
	 * id was supplied.
	 */
	private EatApp app;
	
	/**
	 * Bound to the map manager in onCreate; the location listener calls it, so it must exist
	 * before baiduLocation starts the client.
	 */
	private MKSearch mSearch = null;
	/**
	 * Created only when an id is present, and set back to null once stopped so a later teardown
	 * skips it.
	 */
	private LocationClient mLocationClient = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        //根据携带的参数获取对应的商户
		Intent intent = getIntent();
		Uri uri = intent.getData();
		if(uri != null)
		{
			bid = uri.getQueryParameter("id");
		}
		
		// An empty id is treated the same as a missing one.
		if(bid != null && !"".equals(bid))
		{
			mLocationClient = new LocationClient(this);
			//地图通用管理类
			app = (EatApp) this.getApplication();
			// The manager lives on the application, so it is created and initialised only once, by
			// whichever activity gets here first; start is still called on every create.
			if (app.mBMapMan == null) 
			{
				app.mBMapMan = new BMapManager(getApplication());
				app.mBMapMan.init("YOUR_BAIDU_MAP_KEY", new EatApp.MyGeneralListener());
			}
			
			app.mBMapMan.start();
			
			mSearch = new MKSearch();
			mSearch.init(app.mBMapMan, searchListener);
			baiduLocation();
		}
		else
		{
			// finish removes this activity from the back stack after the entry screen is launched.
			Intent mIntent = new Intent();
			mIntent.setClass(getApplicationContext(), EntryActivity.class);
			startActivity(mIntent);
			finish();
		}
		
    }
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Activity在前台时，该方法被调用
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		// Activity在后台时，该方法被调用
		StatService.onPause(this);
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();

		// Reaches the receiver the location client registered by reading two private fields
		// through reflection, then unregisters it from this activity. Any exception, including the
		// null client when no id was given, is caught and printed so the rest of teardown still
		// runs.
		try 
		{
			//通过反射取得定位客户端内部注册的广播接收器
	    	Field field1 = mLocationClient.getClass().getDeclaredField("char");
		    field1.setAccessible(true);
		    i locationManager = (i) field1.get(mLocationClient);
			    
		    Field field2 = locationManager.getClass().getDeclaredField("else");
		    field2.setAccessible(true);
		    BroadcastReceiver receiver = (BroadcastReceiver) field2.get(locationManager);
		    //注销定位的广播意图
		    unregisterReceiver(receiver);
		    
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		
		if (app != null && app.mBMapMan != null) 
		{
		    app.mBMapMan.stop();
		}
		
		// Only a started client is stopped; the listener is removed before stop, and the field is
		// cleared so a call after onLowMemory does nothing.
		if(mLocationClient != null && mLocationClient.isStarted()) 
		{
		    //停止定位
	        mLocationClient.unRegisterLocationListener(bdLocationListener);
	        mLocationClient.stop();
	        mLocationClient = null;
		}
	}
	
	@Override
	public void onLowMemory() 
	{
		super.onLowMemory();
		if (app != null && app.mBMapMan != null) 
		{
		    app.mBMapMan.stop();
		}
		
		if(mLocationClient != null && mLocationClient.isStarted()) 
		{
	        mLocationClient.unRegisterLocationListener(bdLocationListener);
	        mLocationClient.stop();
	        mLocationClient = null;
		}
	}
	
	private void baiduLocation()
	{
		//百度的定位请求的配置管理
		LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//打开GPS
        option.setCoorType("bd09ll");//坐标类型
        option.setPriority(2);//设置定位的优先选择
        option.setProdName("life_style");//产品名称
        // With a 3000 ms span the client keeps reporting until an address is found; then it stops,
        // so the detail request runs once.
        option.setScanSpan(3000);//定位间隔
        option.disableCache(true);//禁止启用缓存定位
        mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(bdLocationListener);
		mLocationClient.start();
	}
	
	BDLocationListener bdLocationListener = new BDLocationListener()
	{
		@Override
		public void onReceiveLocation(BDLocation location) 
		{
			if (location != null)
			{
				EatApp.mLocation = location; //为保持定位
				EatApp.mLat = location.getLatitude();
				EatApp.mLng = location.getLongitude();
				//转换经纬度为微度整数格式
				GeoPoint wgsPoint = new GeoPoint((int)(location.getLatitude()*1e6), (int)(location.getLongitude()*1e6));
				mSearch.reverseGeocode(wgsPoint);
	        }
		}

		@Override
		public void onReceivePoi(BDLocation location) {}
	};
	
	MKSearchListener searchListener = new MKSearchListener()
	{
		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) 
		{
			// Only a zero error code with non-null address components goes further; otherwise the
			// client keeps reporting and the next fix starts another lookup.
			if (error == 0) 
			{
				MKGeocoderAddressComponent addrCom = res.addressComponents;
				if(null != addrCom)
				{
				// One located address is enough: later fixes start no further lookups.
				mLocationClient.stop();
				EatApp.mCity = addrCom.city == null?"":addrCom.city;
				// Null parts become empty strings before joining: district "A", a null street and
				// number "5" give "A5".
				EatApp.mArea = (addrCom.district == null?"":addrCom.district)+(addrCom.street ==null?"":addrCom.street)+(addrCom.streetNumber == null?"":addrCom.streetNumber);
					execute();
				}
						
			} 
		}
		
		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {}
		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {}
		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {}
		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {}
		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {}
		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int error) {}
	};
	
	/**
	 * Builds an AiBiz carrying only the merchant id and runs the detail task, passing this
	 * activity.
	 */
	private void execute()
	{
		AiBiz aiBiz = new AiBiz();
		aiBiz.setId(bid);
		//详情请求
		SearchDetailAsyncTask detailAsyncTask = new SearchDetailAsyncTask(this, aiBiz);
		detailAsyncTask.execute();
	}
}
