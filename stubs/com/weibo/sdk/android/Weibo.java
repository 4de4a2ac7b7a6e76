// Stand-in for the Sina microblog SDK's sign-in (Weibo.authorize): grants a new token at once, no web page.
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

public class Weibo {

	/** 发放的令牌有效期（秒） */
	public static final String EXPIRES_IN = "86400";

	/**
	 * 登录：在调用线程上立即回调 listener.onComplete，values 带 access_token 和 expires_in。
	 */
	public static void authorize(Context context, WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", EXPIRES_IN);
		Log.i("Weibo", "authorized for " + context.getPackageName());
		listener.onComplete(values);
	}
}
