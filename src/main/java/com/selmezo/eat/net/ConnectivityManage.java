/*
 * Reports whether the device currently has a connected network.
 */
package com.selmezo.eat.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityManage {

	/**
	 * 检查网络是否可用
	 * @return 当前网络已连接时返回 true
	 */
	public static boolean checkNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, and that case counts as
		// offline.
		return info != null && info.isConnected();
	}
}
