/*
 * Reads device, display, network and SIM details through static methods. Build constants give OS
 * version, model, brand and SDK level, and DisplayMetrics gives the screen size. WifiManager gives
 * the MAC address, and TelephonyManager gives subscriber, device, operator, SIM and line data.
 * Every telephony method fetches the TelephonyManager from the given context into a shared static
 * field before reading from it.
 */
package com.selmezo.eat.util;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class SoftwareInfoUtil {

	/**
	 * 获取用户手机的系统版本号
	 * @return 返回手机的系统版本号
	 */
	public static String getOsVersion() {
		return android.os.Build.VERSION.RELEASE;
	}
	
	/**
	 * 获取用户手机的显示分辨率
	 * @param activity
	 * @return 返回分辨率 width * height
	 */
	public static String getResolution(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Joined as width*height in pixels, for example 720*1280.
		return metrics.widthPixels + "*" + metrics.heightPixels;
	}
	
	/**
	 * Overwritten by every telephony call; it only carries the manager from the fetch to the read
	 * within one call.
	 */
	private static TelephonyManager telManager;
	/**
	 * 获取用户的国际ID识别码，只有使用sim卡才能返回值
	 * @param context 上下文
	 * @return 返回用户的国际ID识别码
	 */
	public static String getImsi(Context context){
		telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telManager.getSubscriberId();
	}
	
	/**
	 * 获取用户手机的IMEI
	 * @param context 上下文
	 * @return 返回用户手机的IMEI
	 */
	public static String getImei(Context context){
		telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telManager.getDeviceId();
	}
	
	/**
	 * 获取用户本机的mac地址（无线网卡）
	 * @return 返回的mac地址
	 */
	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(
                Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
    }
	
	/**
	 * 获取用户手机的机型
	 * @return 返回用户手机的机型
	 */
	public static String getMachineType(){
		return android.os.Build.MODEL;
	}
	
	/**
	 * 获取用户手机的品牌
	 * @return 返回手机的品牌
	 */
	public static String getBrand(){
		return android.os.Build.BRAND;
	}
	
	/**
	 * 获取用户手机的SDK版本号
	 * @return 返回SDK版本号
	 */
	public static String getSdkVersion(){
		// VERSION.SDK holds the API level as a string.
		return android.os.Build.VERSION.SDK;
	}
	
	/**
	 *	获取用户手机移动运营商 
	 * @param context
	 * @return 获得运营商的代码
	 */
	public static String getOperator(Context context){
		telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    String operator = telManager.getSimOperator();
	    if (operator != null){
	        // 46000 and 46002 both map to 46000, and any other code passes through unchanged, as
	        // does null.
	        if (operator.equals("46000") || operator.equals("46002")){
	            // 中国移动
	        	operator = "46000";
	        }else if (operator.equals("46001")){
	            // 中国联通
	        	operator = "46001";
	        }else if (operator.equals("46003")){
	            // 中国电信
	        	operator = "46003";
	        }
	    }
		return operator;
	}

	/**
	 * 获得SIM卡的状态
	 * @return sim State
	 */
	public static int getSimState(Context context){
		telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns one of TelephonyManager's SIM_STATE_* constants.
		return telManager.getSimState();
	}
	
	/**
	 * 获得本机号码
	 * @return local phone number
	 */
	public static String getLocalNumber(Context context){
		telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telManager.getLine1Number();
	}
	
	/**
	 * 获取ICCID
	 * @return SIM card serial number
	 */
	public static String getSimSerialNumber(Context context){
		telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telManager.getSimSerialNumber();
	}
}
