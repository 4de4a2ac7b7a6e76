// Stand-in for the push SDK's PushManager: records and logs each start; nothing is pushed.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PushManager {

	private static final String TAG = "PushManager";

	/** The api key of every startWork call, oldest first. */
	public static final List<String> sStarted = new ArrayList<String>();

	public static void startWork(Context context, int loginType, String apiKey) {
		sStarted.add(apiKey);
		Log.i(TAG, "startWork " + loginType + " " + apiKey);
	}
}
