/*
 * Robolectric tests of the location flow: the location service turns the device's last fix into
 * the app's static coordinates, city and area through Host's geocoder, and broadcasts the area. A
 * shared-link activity locates the phone, opens the shop's detail screen, or falls back to the
 * entry screen. Host.prepare() resets those statics and supplies the fix and address before each
 * test.
 */
package com.selmezo.eat.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.selmezo.eat.EatApp;
import com.selmezo.eat.Host;
import com.selmezo.eat.R;
import com.selmezo.eat.model.AiBiz;
import com.selmezo.eat.ui.DetailActivity;
import com.selmezo.eat.ui.EntryActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

	private static final String LOCATION = "com.selmezo.eat.location";
	private Application mApp;

	@Before
	public void setUp() {
		mApp = Host.prepare();
	}

	/** a fix is reverse geocoded into city and area, which are broadcast. */
	@Test
	public void fixBecomesAreaBroadcast() {
		Host.startService(new Intent("com.selmezo.eat.service.EatLocationService"));
		assertEquals(39.9836, EatApp.mLat, 1e-9);
		assertEquals(116.3164, EatApp.mLng, 1e-9);
		assertEquals("北京", EatApp.mCity);
		// The area is the district, street and number joined without separators; the city is kept
		// apart.
		assertEquals("海淀区中关村大街27号", EatApp.mArea);
		Intent sent = broadcasts().get(0);
		assertEquals("海淀区中关村大街27号", sent.getStringExtra("cur_area"));
	}

	/** Missing parts count as empty; no address changes nothing; an empty area is not broadcast. */
	@Test
	public void addressRules() {
		// City and street are null: the city becomes empty and the area joins only the parts
		// present.
		address(null, "朝阳区", null, "8号");
		Host.startService(new Intent("com.selmezo.eat.service.EatLocationService"));
		assertEquals("", EatApp.mCity);
		assertEquals("朝阳区8号", EatApp.mArea);
		assertEquals("朝阳区8号", broadcasts().get(0).getStringExtra("cur_area"));

		shadowOf(mApp).clearBroadcastIntents();
		// With no address returned, the new coordinates are still stored, but city and area keep
		// their old values and nothing is broadcast.
		Host.HostGeocoder.sAddresses.clear();
		Host.setLocation(31.2304, 121.4737);
		nextFix();
		assertEquals(31.2304, EatApp.mLat, 1e-9);
		assertEquals("", EatApp.mCity);
		assertEquals("朝阳区8号", EatApp.mArea);
		assertTrue(broadcasts().isEmpty());

		// Only a city: the area turns empty, and an empty area is not broadcast.
		address("上海", null, null, null);
		nextFix();
		assertEquals("上海", EatApp.mCity);
		assertEquals("", EatApp.mArea);
		assertTrue(broadcasts().isEmpty());
	}

	/** a shared link locates the phone, looks the shop up and opens it; Back goes to the entry. */
	@Test
	public void sharedLinkOpensShop() {
		Activity link = Host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("eatshop://shop?id=bj001")));
		assertTrue(link.isFinishing());
		Intent detail = Host.nextActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		// Type "0" and the geocoded city travel with the shop item to the detail screen.
		assertEquals("0", detail.getStringExtra("type"));
		assertEquals("北京", detail.getStringExtra("city"));
		assertEquals("bj001", ((AiBiz) detail.getSerializableExtra("item")).getId());
		// later fixes look nothing up again
		nextFix();
		assertNull(Host.nextActivity());
		Activity shop = Host.start(detail);
		assertEquals("蜀香川菜馆", ((TextView) shop.findViewById(R.id.info)).getText().toString());
		shop.onBackPressed();
		// Back from a shop opened by link leads to the entry screen instead of just closing.
		assertEquals(EntryActivity.class.getName(), Host.nextActivity().getComponent().getClassName());

		// A link without an id also finishes at once and goes to the entry screen.
		link = Host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("eatshop://shop")));
		assertTrue(link.isFinishing());
		assertEquals(EntryActivity.class.getName(), Host.nextActivity().getComponent().getClassName());
	}

	private static void address(String city, String district, String street, String number) {
		Address address = new Address(Locale.CHINA);
		address.setLocality(city);
		address.setSubLocality(district);
		address.setThoroughfare(street);
		address.setSubThoroughfare(number);
		Host.HostGeocoder.sAddresses = new ArrayList<Address>(Arrays.asList(address));
	}

	/** The location client's next scan, 3 s later. */
	private static void nextFix() {
		// Advances the main looper's clock 3 seconds so the delayed scan runs, then settle waits
		// out the work it starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Host.settle();
	}

	private List<Intent> broadcasts() {
		List<Intent> sent = new ArrayList<Intent>();
		// Only broadcasts with the location action count, so other app broadcasts do not affect
		// the checks.
		for (Intent intent : shadowOf(mApp).getBroadcastIntents())
			if (LOCATION.equals(intent.getAction()))
				sent.add(intent);
		return sent;
	}
}
