// Stand-in for the statistics SDK's StatService: records and logs each call; nothing is sent.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class StatService {

	private static final String TAG = "StatService";

	/** Every call as "onResume ClassName" / "onPause ClassName", oldest first. */
	public static final List<String> sEvents = new ArrayList<String>();

	public static void onResume(Context context) {
		record("onResume", context);
	}

	public static void onPause(Context context) {
		record("onPause", context);
	}

	private static void record(String event, Context context) {
		String entry = event + " " + context.getClass().getSimpleName();
		sEvents.add(entry);
		Log.i(TAG, entry);
	}
}
