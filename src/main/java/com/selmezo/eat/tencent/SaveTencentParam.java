/*
 * Stores, clears and reads a token and secret pair under fixed keys in the private preferences
 * file tencent_loginparam. All three methods open that same file, so a value saved by
 * savanowuserparam is what getnowuserparam returns until clearparam removes it.
 */
package com.selmezo.eat.tencent;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SaveTencentParam {


	public static void savanowuserparam(Context context, String token,
			String Secret) {


		SharedPreferences spuserID = context.getSharedPreferences("tencent_loginparam", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = spuserID.edit();

		// A null or empty value is skipped, so the value stored earlier for that key is kept
		// rather than overwritten.
		if (token != null && !"".equals(token))
			editor.putString("tencent_token", token);

		if (Secret != null && !"".equals(Secret))
			editor.putString("tencent_secret", Secret);
		editor.commit();

	}
	
	public static void clearparam(Context context) {
		SharedPreferences spuserID = context.getSharedPreferences("tencent_loginparam", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = spuserID.edit();
		// Putting null for a key removes it, so later reads fall back to their default of null.
		editor.putString("tencent_token", null);
		editor.putString("tencent_secret", null);
		editor.commit();
	}


	public static HashMap<String, String> getnowuserparam(Context context) {
		SharedPreferences spuser = context.getSharedPreferences(
				"tencent_loginparam", Activity.MODE_PRIVATE);
		// A key that was never saved or was cleared maps to null in the returned map.
		HashMap<String, String> loginfo = new HashMap<String, String>();
		loginfo.put("tencent_token", spuser.getString("tencent_token", null));

		loginfo.put("tencent_secret", spuser.getString("tencent_secret", null));
		return loginfo;
	}


}
