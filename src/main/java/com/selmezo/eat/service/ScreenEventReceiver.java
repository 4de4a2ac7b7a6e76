/*
 * Starts the push service with the API key from string resources on each broadcast this receiver
 * gets, whatever the intent's action.
 */
package com.selmezo.eat.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.selmezo.eat.R;

public class ScreenEventReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		PushManager.startWork(context, 0, context.getString(R.string.ApiKey));
	}

}
