/*
 * Exercises RecommandActivity, a paged tile screen with one dot per page whose tiles search a food
 * category near the current place. setUp fills EatApp's static location, city and area, which a
 * tile needs before it will search. The second test removes the network and then the location to
 * see which refusal shows.
 */
package com.selmezo.eat.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.selmezo.eat.EatApp;
import com.selmezo.eat.Host;
import com.selmezo.eat.R;
import com.selmezo.eat.model.AiBiz;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecommandActivityTest {

	private Application mApp;

	@Before
	public void setUp() {
		mApp = Host.prepare();
		EatApp.mLocation = new BDLocation(39.9836, 116.3164);
		EatApp.mCity = "北京";
		EatApp.mArea = "海淀区中关村大街27号";
	}

	private String dots(Activity a) {
		// In the string, * marks a disabled dot and o an enabled one; the disabled dot is the
		// current page, so *oo means page one of three.
		ViewGroup dots = (ViewGroup) a.findViewById(R.id.llayout);
		String s = "";
		for (int i = 0; i < dots.getChildCount(); i++)
			s += dots.getChildAt(i).isEnabled() ? "o" : "*";
		return s;
	}

	/** a swipe turns the page and moves the dot; a tile searches its category and opens the results. */
	@Test
	public void swipeMovesDotAndTileSearchesCategory() {
		Activity a = Host.start(new Intent(mApp, RecommandActivity.class));
		assertEquals("*oo", dots(a));
		View pages = a.findViewById(R.id.ScrollLayout);
		long t = SystemClock.uptimeMillis();
		// A leftward drag from x 300 to 40 in 10 ms steps: DOWN, two MOVEs, UP, which is 260 px in
		// 30 ms and turns to the next page.
		int[] xs = { 300, 220, 120, 40 };
		for (int i = 0; i < xs.length; i++)
			pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i == 0 ? MotionEvent.ACTION_DOWN
					: i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, xs[i], 100, 0));
		assertEquals("o*o", dots(a));
		a.findViewById(R.id.huoguo).performClick();
		Host.settle();
		Intent results = Host.nextActivity();
		assertEquals(SearchResultGroup.class.getName(), results.getComponent().getClassName());
		// The huoguo tile searches with condition 火锅, whose first result is 老城涮肉.
		assertEquals("火锅", results.getStringExtra("condition"));
		assertEquals("老城涮肉", ((List<AiBiz>) results.getSerializableExtra("res")).get(0).getName());
	}

	/** Without a location or a network a tile only says why. */
	@Test
	public void tileRefusesWithoutLocationOrNetwork() {
		Activity a = Host.start(new Intent(mApp, RecommandActivity.class));
		ConnectivityManager cm = mApp.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(null);
		a.findViewById(R.id.chuan_cai).performClick();
		assertEquals(mApp.getString(R.string.net_fail), ShadowToast.getTextOfLatestToast());
		EatApp.mLocation = null;
		a.findViewById(R.id.chuan_cai).performClick();
		// The network is still off here, so getting location_recom_fail shows that the location
		// check runs before the network check.
		assertEquals(mApp.getString(R.string.location_recom_fail), ShadowToast.getTextOfLatestToast());
		Host.settle();
		assertNull(Host.nextActivity());
	}
}
