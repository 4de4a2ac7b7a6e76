/*
 * Tests SearchActivity: a shake of the accelerometer searches the typed food near EatApp's static
 * location, the title button opens a popup of past searches, and registration stores a device code
 * in the default preferences. The shake helper types the text, sends two sensor readings, joins
 * the new default-named threads for up to 10 s each, and then settles, so that history writes and
 * searches have finished before asserts run. TwoPages replaces AibangApi.search in two tests,
 * answering one sPages entry per call so that the merge, sort and failure handling of a search's
 * queries can be traced.
 */
package com.selmezo.eat.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aibang.open.client.AibangApi;
import com.baidu.location.BDLocation;
import com.selmezo.eat.EatApp;
import com.selmezo.eat.Host;
import com.selmezo.eat.R;
import com.selmezo.eat.model.AiBiz;
import com.selmezo.eat.service.EatLocationService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	private Application mApp;
	/**
	 * A shadow accelerometer; setUp adds it to the SensorManager so the activity's listener gets
	 * its events.
	 */
	private Sensor mSensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	@Before
	public void setUp() {
		mApp = Host.prepare();
		shadowOf(mApp.getSystemService(SensorManager.class)).addSensor(mSensor);
		EatApp.mLocation = new BDLocation(39.9836, 116.3164);
		EatApp.mCity = "北京";
		EatApp.mArea = "海淀区中关村大街27号";
	}

	/** Types the text, shakes, and waits for the history thread and the search. */
	private void shake(Activity a, String text) throws Exception {
		((EditText) a.findViewById(R.id.search)).setText(text);
		// Threads alive before the shake are noted, so only threads the shake starts are joined
		// below.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// Readings with x 0, then 20, give the jump between two samples that counts as a shake.
		for (float x : new float[] { 0, 20 })
			shadowOf(mApp.getSystemService(SensorManager.class)).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder().setSensor(mSensor).setValues(new float[] { x, 0, 0 }).build());
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && t.getName().startsWith("Thread-"))
				t.join(10000);
		Host.settle();
	}

	private Activity start() {
		return Host.start(new Intent(mApp, SearchActivity.class));
	}

	/** The history popup that the title's right button opens. */
	private ListView history(Activity a) {
		a.findViewById(R.id.title_bt_right).performClick();
		Host.settle();
		// The list lives in the latest PopupWindow, not in the activity's view tree.
		return (ListView) shadowOf(mApp).getLatestPopupWindow().getContentView().findViewById(R.id.searched_list);
	}

	private static String ids(Intent results) {
		List<String> ids = new ArrayList<String>();
		for (AiBiz b : (List<AiBiz>) results.getSerializableExtra("res"))
			ids.add(b.getId());
		return ids.toString();
	}

	private String toast(int id) {
		return mApp.getString(id);
	}

	/** a shake searches the typed food and opens the results; a history row searches it again. */
	@Test
	public void shakeOpensResultsAndHistoryRowSearchesAgain() throws Exception {
		Activity a = start();
		shake(a, "川菜");
		Intent results = Host.nextActivity();
		assertEquals(SearchResultGroup.class.getName(), results.getComponent().getClassName());
		assertEquals("川菜", results.getStringExtra("condition"));
		// bj001 is the only shop that 川菜 returns.
		assertEquals("[bj001]", ids(results));
		ListView list = history(a);
		// populateItems lays out rows so performItemClick has a child to click; one search gives
		// one row.
		shadowOf(list).populateItems();
		assertEquals(1, list.getCount());
		shadowOf(list).performItemClick(0);
		Host.settle();
		results = Host.nextActivity();
		assertEquals("川菜", results.getStringExtra("condition"));
		assertEquals("[bj001]", ids(results));
	}

	/** The shop directory's answer to each query in turn ("id,dist,picture" each); null fails it. */
	@Implements(AibangApi.class)
	public static class TwoPages {
		/**
		 * One answer per call, in call order; a null entry makes that call throw IOException.
		 */
		static String[][] sPages;
		/**
		 * Index of the next answer; each test resets it to 0, since static state outlives a test.
		 */
		static int sCalls;

		@Implementation
		protected String search(String city, String area, Float lng, Float lat, String q, String cate,
				Integer rc, Integer as, Integer from, Integer to) throws Exception {
			String[] shops = sPages[sCalls++];
			if (shops == null)
				throw new java.io.IOException("unreachable");
			return page(shops);
		}

		private static String page(String... shops) throws Exception {
			JSONArray list = new JSONArray();
			for (String shop : shops) {
				// A limit of -1 keeps a trailing empty field, so "c,0.90," splits into c, 0.90 and
				// an empty picture.
				String[] f = shop.split(",", -1);
				JSONObject o = new JSONObject().put("dist", f[1]).put("img_url", f[2]);
				// The id is copied into every other field, so a shop's name and coordinates equal
				// its id.
				for (String k : new String[] { "id", "name", "addr", "tel", "cate", "rate", "cost", "desc", "lng", "lat" })
					o.put(k, f[0]);
				list.put(o);
			}
			// total and result_num both equal the number of shops on the page.
			return new JSONObject().put("total", list.length()).put("result_num", list.length())
					.put("bizs", new JSONObject().put("biz", list)).toString();
		}
	}

	/** Both queries merged, sorted by distance, each shop once, shops with pictures first. */
	@Test
	@Config(shadows = TwoPages.class, instrumentedPackages = "com.aibang.open.client")
	public void resultsMergedSortedUniquePicturesFirst() throws Exception {
		TwoPages.sCalls = 0;
		// The first query gives c 0.90 and a 0.10; the second gives d 1.20 with picture x, b 0.50
		// and a again.
		TwoPages.sPages = new String[][] { { "c,0.90,", "a,0.10," }, { "d,1.20,x", "b,0.50,", "a,0.10," } };
		shake(start(), "");
		// Merged by id, a appears once; d alone has a picture and leads despite the largest
		// distance, then the rest follow by distance: a, b, c.
		assertEquals("[d, a, b, c]", ids(Host.nextActivity()));
	}

	/** Distances sort as numbers, so the nearer of a shop's two entries stays; a failed query keeps the other's. */
	@Test
	@Config(shadows = TwoPages.class, instrumentedPackages = "com.aibang.open.client")
	public void distancesSortAsNumbersAndAFailedQueryKeepsTheOther() throws Exception {
		TwoPages.sCalls = 0;
		// A shake makes two calls. Shake one merges a 10.00 and b 2.00 with a 9.00 and c 12.00;
		// shake two gets a 1.00 and then a failure.
		TwoPages.sPages = new String[][] { { "a,10.00,", "b,2.00," }, { "a,9.00,", "c,12.00," }, { "a,1.00," }, null };
		Activity a = start();
		shake(a, "");
		Intent results = Host.nextActivity();
		// Sorted as numbers: 2.00, 9.00, 12.00. As text, "10.00" and "12.00" would come before
		// "2.00".
		assertEquals("[b, a, c]", ids(results));
		assertEquals("9.00", ((List<AiBiz>) results.getSerializableExtra("res")).get(1).getDist());
		shake(a, "");
		// The failed second query leaves only the first query's a.
		assertEquals("[a]", ids(Host.nextActivity()));
	}

	/** No history, no network, no location: a toast each, and no search. */
	@Test
	public void refusalsToast() throws Exception {
		Activity a = start();
		a.findViewById(R.id.title_bt_right).performClick();
		// With no past searches, the title button only toasts search_his_fail.
		assertEquals(toast(R.string.search_his_fail), ShadowToast.getTextOfLatestToast());
		ConnectivityManager cm = mApp.getSystemService(ConnectivityManager.class);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		shake(a, "川菜");
		assertEquals(toast(R.string.net_fail), ShadowToast.getTextOfLatestToast());
		// The saved network is put back so that the location check can be reached.
		shadowOf(cm).setActiveNetworkInfo(net);
		EatApp.mLocation = null;
		EatApp.mArea = null;
		// A new activity starts with no location and no area.
		a = start();
		shake(a, "川菜");
		assertEquals(toast(R.string.location_search_fail), ShadowToast.getTextOfLatestToast());
		// Clearing the toasts makes the next assertion prove that the icon click shows its own
		// toast.
		ShadowToast.reset();
		a.findViewById(R.id.search_icon).performClick();
		assertEquals(toast(R.string.location_search_fail), ShadowToast.getTextOfLatestToast());
		assertNull(Host.nextActivity());
	}

	/** The history keeps the six newest entries, newest first, each once. */
	@Test
	public void historyKeepsSixNewestWithoutRepeats() throws Exception {
		Activity a = start();
		// Eight searches with 西餐 repeated.
		for (String q : new String[] { "川菜", "火锅", "西餐", "快餐", "烧烤", "烤鸭", "湘菜", "西餐" })
			shake(a, q);
		ListView list = history(a);
		List<Object> shown = new ArrayList<Object>();
		// Each popup item is a map whose "con" key holds the query.
		for (int i = 0; i < list.getCount(); i++)
			shown.add(((java.util.Map<?, ?>) list.getItemAtPosition(i)).get("con"));
		// The second 西餐 adds nothing and leaves the earlier entry in place, so seven distinct
		// queries remain and the oldest, 川菜, falls past the six kept.
		assertEquals("[湘菜, 烤鸭, 烧烤, 快餐, 西餐, 火锅]", shown.toString());
	}

	/** The IMEI is stored as the code once the server answers 0 (new) or 2 (known), then kept. */
	@Test
	public void registrationStoresCodeOnlyForStatusZeroOrTwo() throws Exception {
		TelephonyManager tm = mApp.getSystemService(TelephonyManager.class);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApp);
		Activity a = start();
		shadowOf(tm).setDeviceId("000000000000000");
		shake(a, "");
		// With this first device id, no code is stored.
		assertFalse(prefs.contains("regist_code"));
		shadowOf(tm).setDeviceId("866000000000617");
		// A local HttpServer that answers every request with status 1.
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", ex -> {
			byte[] body = "{\"status\":\"1\"}".getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		other.start();
		String port = System.getProperty("http.proxyPort");
		// The http.proxyPort property points at that server while the shake runs; finally restores
		// the old value and stops the server even if the shake throws.
		System.setProperty("http.proxyPort", String.valueOf(other.getAddress().getPort()));
		try {
			shake(a, "");
		} finally {
			System.setProperty("http.proxyPort", port);
			other.stop(0);
		}
		// Status 1 stores nothing.
		assertFalse(prefs.contains("regist_code"));
		shake(a, "");
		// The next registration stores the device id as the code.
		assertEquals("866000000000617", prefs.getString("regist_code", null));
		prefs.edit().clear().commit();
		// With the preferences cleared, the next shake stores the same id again.
		shake(a, "");
		assertEquals("866000000000617", prefs.getString("regist_code", null));
		shadowOf(tm).setDeviceId("866000000000999");
		shake(a, "");
		// A changed device id does not replace the stored code.
		assertEquals("866000000000617", prefs.getString("regist_code", null));
	}

	/** Voice input appends what was said to the box, without its last character. */
	@Test
	public void voiceAppendsWithoutLastCharacter() {
		Activity a = start();
		EditText box = (EditText) a.findViewById(R.id.search);
		box.setText("老城");
		a.findViewById(R.id.search_icon).performClick();
		Dialog voice = ShadowDialog.getLatestDialog();
		((EditText) voice.findViewById(android.R.id.edit)).setText("火锅");
		voice.findViewById(android.R.id.button1).performClick();
		// The dialog text is appended to the box's existing 老城.
		assertEquals("老城火锅", box.getText().toString());
	}

	/** The location label waits for a broadcast with an area; the location service sends it. */
	@Test
	public void locationLabelFollowsBroadcast() {
		EatApp.mLocation = null;
		EatApp.mArea = null;
		// With no location or area at start, the activity shows a waiting dialog.
		Activity a = start();
		TextView label = (TextView) a.findViewById(R.id.location);
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertTrue(waiting.isShowing());
		mApp.sendBroadcast(new Intent("com.selmezo.eat.location").putExtra("cur_area", ""));
		Host.settle();
		// A broadcast whose cur_area is empty leaves the label at its waiting text.
		assertEquals("正在获取您的位置....", label.getText().toString());
		Host.startService(new Intent(mApp, EatLocationService.class));
		// Starting EatLocationService sends the broadcast with the area, which sets the label and
		// closes the dialog.
		assertEquals("海淀区中关村大街27号", label.getText().toString());
		assertFalse(waiting.isShowing());
	}
}
