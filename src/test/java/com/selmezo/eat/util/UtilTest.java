/*
 * Unit tests, run under Robolectric, for the app's helpers: date parsing and day counts, the
 * mapping of SIM operator codes, the phone brand, image loading from a drawable and the Tencent
 * token store. Shadows stand in for the telephony service and the build values, so no device is
 * needed.
 */
package com.selmezo.eat.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.TelephonyManager;

import com.selmezo.eat.R;
import com.selmezo.eat.tencent.SaveTencentParam;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	private final Application mApp = RuntimeEnvironment.getApplication();

	@Test
	public void dayCountsAndUnparsableDate() {
		// 3 days 2 hours apart, yet 4 is expected: the test requires calendar dates to be counted,
		// not full 24-hour spans.
		assertEquals(4, DateFormatUtil.getDays(t("2012-03-01 23:00:00"), t("2012-03-05 01:00:00")));
		assertEquals(3, DateFormatUtil.getDays(t("2011-12-30 08:00:00"), t("2012-01-02 08:00:00")));
		// two year ends, the first of them a leap year's
		assertEquals(367, DateFormatUtil.getDays(t("2012-12-31 08:00:00"), t("2014-01-02 08:00:00")));
		long now = System.currentTimeMillis();
		// Text the pattern cannot parse must give the current time, within one minute.
		assertEquals(now, DateFormatUtil.getFormatTimeToDate("yyyy-MM-dd", "昨天").getTime(), 60000);
		// Empty text must give null, not the current time.
		assertNull(DateFormatUtil.getFormatTimeToDate("yyyy-MM-dd", ""));
	}

	/**
	 * The null pattern must make the helper read full "yyyy-MM-dd HH:mm:ss" timestamps.
	 */
	private static long t(String s) {
		return DateFormatUtil.getFormatTimeToDate(null, s).getTime();
	}

	@Test
	public void operatorCodes() {
		TelephonyManager tm = mApp.getSystemService(TelephonyManager.class);
		// Each pair is the SIM operator code and the expected result, so 46002 must map to 46000
		// and the others to themselves.
		String[][] cases = { { "46000", "46000" }, { "46002", "46000" }, { "46001", "46001" },
				{ "46003", "46003" }, { "46007", "46007" } };
		for (String[] c : cases) {
			shadowOf(tm).setSimOperator(c[0]);
			// The input code is the failure message, so a failing case names itself.
			assertEquals(c[0], c[1], SoftwareInfoUtil.getOperator(mApp));
		}
	}

	@Test
	public void phoneBrand() {
		ShadowBuild.setBrand("Meizu");
		assertEquals("Meizu", SoftwareInfoUtil.getBrand());
	}

	@Test
	public void imageFromResource() {
		assertNotNull(CreateImage.creatImage(mApp, R.drawable.default_img));
	}

	@Test
	public void tencentTokenStore() {
		SaveTencentParam.savanowuserparam(mApp, "tok1", "sec1");
		// Empty or null values must be skipped, so this call changes nothing and the next one
		// replaces only the token.
		SaveTencentParam.savanowuserparam(mApp, "", null);
		SaveTencentParam.savanowuserparam(mApp, "tok2", "");
		HashMap<String, String> p = SaveTencentParam.getnowuserparam(mApp);
		assertEquals("tok2", p.get("tencent_token"));
		assertEquals("sec1", p.get("tencent_secret"));
		SaveTencentParam.clearparam(mApp);
		p = SaveTencentParam.getnowuserparam(mApp);
		// After clearing, both keys must still be present, with null values.
		assertTrue(p.containsKey("tencent_token") && p.containsKey("tencent_secret"));
		assertNull(p.get("tencent_token"));
		assertNull(p.get("tencent_secret"));
	}
}
