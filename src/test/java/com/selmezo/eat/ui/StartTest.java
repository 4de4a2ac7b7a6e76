/*
 * Checks start-up under Robolectric: the launcher screen hands off to an intro the user clicks
 * through, the home screen starts push and the location service and routes its tiles, and a
 * user-present broadcast restarts push. Started activities are read in order through
 * Host.nextActivity(), which next() wraps with a class check. PushManager.sStarted records push
 * starts and is cleared before each test, so index 0 is this test's first start.
 */
package com.selmezo.eat.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.selmezo.eat.Host;
import com.selmezo.eat.R;
import com.selmezo.eat.service.EatLocationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Application mApp;

	@Before
	public void setUp() {
		mApp = Host.prepare();
		PushManager.sStarted.clear();
	}

	/** the first launch pages through the intro into home; the next launch goes home at once. */
	@Test
	public void launchShowsIntroOnlyOnce() {
		Intent launch = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
		// The launcher screen closes right after starting the intro.
		assertTrue(Host.start(launch).isFinishing());
		Activity intro = Host.start(next(IntroAnimationActivity.class));
		// The first two clicks only turn pages; null means no screen was started.
		for (int page = 0; page < 2; page++) {
			intro.findViewById(R.id.viewFlipper1).performClick();
			assertNull(Host.nextActivity());
		}
		// The third click ends the intro and opens home.
		intro.findViewById(R.id.viewFlipper1).performClick();
		next(MainActivity.class);
		assertTrue(intro.isFinishing());
		// The second launch goes straight home, so the intro's done state outlives the first run
		// within the test.
		Host.start(launch);
		next(MainActivity.class);
	}

	/** home starts push and the location service; each tile opens its screen. */
	@Test
	public void homeTiles() {
		Activity home = Host.start(new Intent(mApp, MainActivity.class));
		assertEquals("test_push_api_key", PushManager.sStarted.get(0));
		Intent service = shadowOf(mApp).getNextStartedService();
		// Resolving the intent through the package manager shows which service class it reaches.
		assertEquals(EatLocationService.class.getName(),
				mApp.getPackageManager().resolveService(service, 0).serviceInfo.name);
		int[] tiles = { R.id.home_search_eat, R.id.footer, R.id.favorites, R.id.recommend, R.id.about };
		// Listed in the same order as tiles; both arrays have five entries.
		Class<?>[] screens = { SearchActivity.class, FooterActivit.class, FavoritesActivit.class,
				RecommandActivity.class, WeiboActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			next(screens[i]);
		}
	}

	/** the screen coming on restarts push through the manifest's receiver. */
	@Test
	public void userPresentRestartsPush() {
		mApp.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		Host.settle();
		assertEquals("test_push_api_key", PushManager.sStarted.get(0));
	}

	/**
	 * Takes the next started activity and checks its class; if none was started, getComponent() on
	 * null throws.
	 */
	private static Intent next(Class<?> screen) {
		Intent intent = Host.nextActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
