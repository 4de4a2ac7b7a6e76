/*
 * Routes each launch to the intro animation the first time and to the main screen afterwards, then
 * finishes so it does not stay in the back stack.
 */
package com.selmezo.eat.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class EntryActivity extends Activity {

	private static EntryActivity eulaActivity = null;
	private static SharedPreferences sharedPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eulaActivity = this;

		sharedPref = PreferenceManager.getDefaultSharedPreferences(eulaActivity);
		// The flag is written before the intro starts, so every later launch skips to MainActivity
		// even if the intro is left early.
		if (!sharedPref.getBoolean("anim", false)) {
			sharedPref.edit().putBoolean("anim", true).commit();
			Intent mainIntent = new Intent(EntryActivity.this, IntroAnimationActivity.class);			
			EntryActivity.this.startActivity(mainIntent);				

		} else {		
			Intent mainIntent = new Intent(EntryActivity.this, MainActivity.class);
			EntryActivity.this.startActivity(mainIntent);
		}
		finish();
	}
}
