/*
 * Drives DetailActivity under Robolectric: each test starts the screen with a shop in its intent
 * extras. It then checks the fields shown, the visit and favorite rows the screen writes (read
 * back through VisitInfoLogic and FavoritesLogic), and the intent that the share dialog launches.
 * setUp clears the static DetailActivity.accessToken before every test, because the Sina share
 * signs in only when that token is missing or not valid. The share helper clicks the title button
 * and then takes the newest dialog, so it must run on an activity that has already started.
 */
package com.selmezo.eat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selmezo.eat.Host;
import com.selmezo.eat.R;
import com.selmezo.eat.db.BasicSQLiteOpenHelper;
import com.selmezo.eat.logic.FavoritesLogic;
import com.selmezo.eat.logic.VisitInfoLogic;
import com.selmezo.eat.model.AiBiz;
import com.selmezo.eat.model.Favorites;
import com.selmezo.eat.tencent.SaveTencentParam;
import com.tencent.weibo.oauthv1.OAuthV1;
import com.weibo.sdk.android.Oauth2AccessToken;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

	private Application app;

	@Before
	public void setUp() {
		app = Host.prepare();
		// The token is a static field. Without this reset, a token granted in one test would let a
		// later test skip the sign-in it expects.
		DetailActivity.accessToken = null;
	}

	/** A shop as the detail lookup hands it on: visitTime holds the work time. */
	private static AiBiz shop(String id, String name, String img) {
		AiBiz s = new AiBiz();
		s.setId(id);
		s.setName(name);
		// Every shop built here has the same address, phone, cost and coordinates; only id, name
		// and picture URL vary between tests.
		s.setAddr("海淀区中关村大街27号");
		s.setTel("010-62510001");
		s.setCost("65");
		s.setLng("116.3162");
		s.setLat("39.9836");
		s.setImgUrl(img);
		// The screen shows this value after the 营业时间： prefix, as the first test checks.
		s.setVisitTime("10:30-22:00");
		return s;
	}

	private Activity open(AiBiz s) {
		// The favorite written later takes its city from the "city" extra, so it must be set here.
		return Host.start(new Intent(app, DetailActivity.class).putExtra("item", s).putExtra("city", "北京")
				.putExtra("area", "海淀区").putExtra("type", "1"));
	}

	/** Title button "分享", then a choice of the share dialog; returns the share screen's intent. */
	private static Intent share(Activity a, int choice) {
		a.findViewById(R.id.title_bt_right).performClick();
		// The dialog is found as the latest one shown, so this line must follow the title click;
		// the choice id picks the Sina or Tencent button.
		ShadowDialog.getLatestDialog().findViewById(choice).performClick();
		Host.settle();
		return Host.nextActivity();
	}

	private BasicSQLiteOpenHelper db() {
		return BasicSQLiteOpenHelper.getInstance(app);
	}

	@Test
	public void detailShowsShopRecordsVisitAddsFavoriteAndShares() {
		Activity a = open(shop("bj001", "蜀香川菜馆", "http://img.example/shop/bj001.png"));
		assertEquals("蜀香川菜馆", ((TextView) a.findViewById(R.id.info)).getText().toString());
		assertEquals("海淀区中关村大街27号", ((TextView) a.findViewById(R.id.address)).getText().toString());
		assertEquals("营业时间：10:30-22:00", ((TextView) a.findViewById(R.id.worktime)).getText().toString());
		// Opening the detail is enough to record one visit row for the shop id.
		List<AiBiz> visits = new VisitInfoLogic(db()).getAllVisitInfo();
		assertEquals(1, visits.size());
		assertEquals("bj001", visits.get(0).getId());

		a.findViewById(R.id.fav).performClick();
		// On a first tap the shop is stored with the intent's city and today's date as eight
		// yyyyMMdd digits.
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		Favorites fav = new FavoritesLogic(db()).getAllVisitInfo().get(0);
		assertEquals("bj001", fav.getId());
		assertEquals("北京", fav.getCity());
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), fav.getFavTime());

		Intent in = share(a, R.id.sina_share);
		assertEquals(ShareToSinaActivity.class.getName(), in.getComponent().getClassName());
		// The Sina intent carries the token that sign-in left in the static field.
		assertEquals(DetailActivity.accessToken.getToken(), in.getStringExtra(ShareToSinaActivity.EXTRA_ACCESS_TOKEN));
		assertEquals("bj001", ((AiBiz) in.getSerializableExtra(ShareToSinaActivity.EXTRA_WEIBO_CONTENT)).getId());
		// Equal file lengths show that the picture was downloaded to the path in the extra; the
		// file under stubs/www repeats the picture URL's host and path.
		assertEquals(new File("stubs/www/img.example/shop/bj001.png").length(),
				new File(in.getStringExtra(ShareToSinaActivity.EXTRA_PIC_URI)).length());
	}

	@Test
	public void visitOncePerDayAndFavoriteOnce() {
		// a visit from yesterday is not today's
		ContentValues v = new ContentValues();
		v.put("shop_id", "bj002");
		// visit_time is epoch milliseconds as text; 86400000 ms is 24 hours, which always lands on
		// the previous calendar day.
		v.put("visit_time", String.valueOf(System.currentTimeMillis() - 86400000L));
		db().getWritableDatabase().insert(BasicSQLiteOpenHelper.TABLE_VISIT, null, v);
		AiBiz s = shop("bj002", "老城涮肉", "");
		Activity a = open(s);
		open(s);
		// The count is 2 because yesterday's row does not block today's first visit, and the
		// second opening on the same day adds nothing.
		assertEquals(2, new VisitInfoLogic(db()).getAllVisitInfo().size());

		a.findViewById(R.id.fav).performClick();
		a.findViewById(R.id.fav).performClick();
		// The second tap finds the id already stored, shows this toast and writes no new row.
		assertEquals("已经收藏过了", ShadowToast.getTextOfLatestToast());
		assertEquals(1, new FavoritesLogic(db()).getAllVisitInfo().size());
	}

	@Test
	public void shareSignsInOnlyWithoutValidTokenAndReusesTencentPair() {
		Activity a = open(shop("bj003", "北湖西餐厅", ""));
		// Sina: no token -> the sign-in grants one; a shop without picture sends no picture path
		Intent in = share(a, R.id.sina_share);
		Oauth2AccessToken granted = DetailActivity.accessToken;
		assertTrue(granted.isSessionValid());
		// The intent sends the token the sign-in just granted.
		assertEquals(granted.getToken(), in.getStringExtra(ShareToSinaActivity.EXTRA_ACCESS_TOKEN));
		// A shop with an empty picture URL sends an empty path, not null.
		assertEquals("", in.getStringExtra(ShareToSinaActivity.EXTRA_PIC_URI));
		share(a, R.id.sina_share);
		// A valid token is kept as the same object, so no second sign-in took place.
		assertSame(granted, DetailActivity.accessToken);
		DetailActivity.accessToken = new Oauth2AccessToken("old", "-1");
		in = share(a, R.id.sina_share);
		// The test expects a token built with expiry "-1" to count as not valid, so this share
		// signs in again and sends a different token.
		assertNotEquals("old", in.getStringExtra(ShareToSinaActivity.EXTRA_ACCESS_TOKEN));

		// Tencent: no saved pair -> sign in and save it; later shares reuse the saved pair
		OAuthV1 first = (OAuthV1) share(a, R.id.tencent_share).getSerializableExtra(ShareToTencentActivity.EXTRA_OAUTH);
		// SaveTencentParam keeps the pair under the keys tencent_token and tencent_secret.
		Map<String, String> saved = SaveTencentParam.getnowuserparam(app);
		assertTrue(first.isAuthorized());
		assertEquals(first.getOauthToken(), saved.get("tencent_token"));
		assertEquals(first.getOauthTokenSecret(), saved.get("tencent_secret"));
		OAuthV1 again = (OAuthV1) share(open(shop("bj003", "北湖西餐厅", "")), R.id.tencent_share)
				.getSerializableExtra(ShareToTencentActivity.EXTRA_OAUTH);
		// A freshly opened detail finds the saved pair and sends it without signing in again.
		assertEquals(first.getOauthToken(), again.getOauthToken());
		assertEquals(first.getOauthTokenSecret(), again.getOauthTokenSecret());
	}
}
