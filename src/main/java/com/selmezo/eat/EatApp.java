/*
 * Holds state shared across the whole process. The map manager and database helper are instance
 * fields that screens fill when they find them null. The latest location fix, coordinates, city
 * and area are static fields that other code reads and writes directly. The nested listener only
 * logs the codes the map manager reports.
 */
package com.selmezo.eat;

import android.app.Application;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.selmezo.eat.db.BasicSQLiteOpenHelper;

/**
 * 应用程序对象：保存地图管理器、数据库帮助类和当前位置
 */
public class EatApp extends Application {

	/** 地图管理器，由第一个用到地图的界面或服务创建 */
	public BMapManager mBMapMan = null;
	/** 数据库帮助类，由第一个用到数据库的界面创建 */
	public BasicSQLiteOpenHelper mHelper = null;

	/** 最近一次定位结果，经纬度，城市和区域（定位服务写入） */
	public static BDLocation mLocation = null;
	public static double mLat, mLng;
	public static String mCity, mArea;

	/**
	 * 地图管理器的通用事件监听，只记录日志
	 */
	public static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
			Log.d("EatApp", "map network state: " + iError);
		}

		@Override
		public void onGetPermissionState(int iError) {
			Log.d("EatApp", "map permission state: " + iError);
		}
	}
}
