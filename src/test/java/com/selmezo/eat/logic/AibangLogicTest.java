/*
 * Robolectric tests of the logic class. One runs its search, shop info, picture and comment calls
 * against the server that Host.prepare() starts and checks the JSON it returns. The other checks
 * which HTTP proxy host is picked from the active network's type and access point name.
 */
package com.selmezo.eat.logic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selmezo.eat.Host;

import org.apache.http.HttpHost;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AibangLogicTest {

	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();
	private Application mApp;

	@Before
	public void setUp() throws Exception {
		mApp = Host.prepare();
		// Each test gets its own temporary folder under this property; tearDown clears it because
		// system properties outlive the test.
		System.setProperty("eat.stub.comments", mTmp.getRoot().getPath());
	}

	@After
	public void tearDown() {
		System.clearProperty("eat.stub.comments");
	}

	/** search, shop info, pictures, and a posted comment read back. */
	@Test
	public void callsReachTheShopDirectory() throws Exception {
		AibangLogic logic = new AibangLogic(mApp);
		JSONArray bizs = new JSONObject(logic.search("北京", "海淀区中关村", null, null, "川菜", null, 6, 5000, 1, 10))
				.getJSONObject("bizs").getJSONArray("biz");
		assertEquals(1, bizs.length());
		assertEquals("bj001", bizs.getJSONObject(0).getString("id"));
		assertEquals("蜀香川菜馆", new JSONObject(logic.getShopInfo("bj001")).getJSONObject("biz").getString("name"));
		assertEquals("http://img.example/shop/bj001.png", new JSONObject(logic.getShopPic("bj001", 1, 10))
				.getJSONObject("pics").getJSONArray("pic").getJSONObject(0).getString("url"));
		// Posting then reading back: the details return as posted, the cost comes back as the
		// string "60", and the nickname is the fixed prefix followed by exactly six characters.
		logic.commentShop("bj001", 4, 60, "水煮鱼很好");
		JSONArray list = new JSONObject(logic.getShopComment("bj001", 1, 10)).getJSONObject("comments")
				.getJSONArray("comment");
		assertEquals(1, list.length());
		assertEquals("水煮鱼很好", list.getJSONObject(0).getString("details"));
		assertEquals("60", list.getJSONObject(0).getString("cost"));
		assertTrue(list.getJSONObject(0).getString("nick").matches("大吃货.{6}"));
	}

	/** The proxy follows the access point name of the network active when the object is built. */
	@Test
	public void proxyByAccessPoint() {
		// Only a mobile network's APN selects a proxy, matched whole and without regard to case.
		// cmwap, uniwap and 3gwap share one host and ctwap has another. Wi-Fi, a null APN,
		// compound names containing those words and any other names get none.
		assertNull(proxy(ConnectivityManager.TYPE_WIFI, "cmwap"));
		assertNull(proxy(ConnectivityManager.TYPE_MOBILE, null));
		assertEquals("10.0.0.172", proxy(ConnectivityManager.TYPE_MOBILE, "CMWAP"));
		assertEquals("10.0.0.172", proxy(ConnectivityManager.TYPE_MOBILE, "uniwap"));
		assertEquals("10.0.0.172", proxy(ConnectivityManager.TYPE_MOBILE, "3gwap"));
		assertEquals("10.0.0.200", proxy(ConnectivityManager.TYPE_MOBILE, "CtWap"));
		assertNull(proxy(ConnectivityManager.TYPE_MOBILE, "cmnet.cmwap"));
		assertNull(proxy(ConnectivityManager.TYPE_MOBILE, "CTNET-ctwap"));
		assertNull(proxy(ConnectivityManager.TYPE_MOBILE, "uninet-uniwap"));
		assertNull(proxy(ConnectivityManager.TYPE_MOBILE, "3gnet-3gwap"));
		assertNull(proxy(ConnectivityManager.TYPE_MOBILE, "internet"));
	}

	private String proxy(int type, String apn) {
		NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		ni.setExtraInfo(apn);
		shadowOf(mApp.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ni);
		// The proxy is read from the inner field right after construction, because it is fixed
		// from the network active at that moment.
		Object api = ReflectionHelpers.getField(new AibangLogic(mApp), "mAibang");
		HttpHost host = ReflectionHelpers.getField(api, "mProxy");
		return host == null ? null : host.getHostName();
	}
}
