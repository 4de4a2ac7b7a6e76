/*
 * Drives the two microblog share screens end to end under Robolectric. A shop's detail screen
 * opens a share dialog, and the chosen entry starts a share screen prefilled with the shop's
 * fields and picture. The "@" button opens a friend picker whose answer is fed back into the
 * screen, and the title button sends. Each post lands as a JSON file in a per-test folder whose
 * path the app gets through the "eat.stub.outbox" system property, and posted() reads it back.
 * picker() stores the request in mRequest, so it must run before pick().
 */
package com.selmezo.eat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selmezo.eat.Host;
import com.selmezo.eat.R;
import com.selmezo.eat.model.AiBiz;
import com.tencent.weibo.oauthv1.OAuthV1;
import com.weibo.sdk.android.Oauth2AccessToken;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * Extra key for the picture URI; tests that start a share screen directly pass an empty one.
	 */
	private static final String PIC = ShareToSinaActivity.EXTRA_PIC_URI;
	/**
	 * Text both share screens start with for shop bj001: each field as label, colon, value, then
	 * tab, CR, LF. It is 57 chars (11 + 17 + 18 + 11, with the escaped char counted as one), so
	 * the counter starts at 140 - 57 = 83.
	 */
	private static final String PREFILLED = "店名:蜀香川菜馆\t\r\n地址:海淀区中关村大街27号\t\r\n电话:010-62510001\t\r\n人均消费:\uffe565\t\r\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Application app;
	private File outbox;
	/**
	 * Picker request recorded by picker(), so pick() can answer it with the same intent.
	 */
	private IntentForResult mRequest;

	@Before
	public void setUp() throws Exception {
		app = Host.prepare();
		// Static token shared by all screens; reset so a token stored by one test cannot carry
		// into the next.
		DetailActivity.accessToken = null;
		// A fresh folder per test, so the count of posts starts at zero.
		outbox = tmp.newFolder();
		System.setProperty("eat.stub.outbox", outbox.getPath());
	}

	@After
	public void tearDown() {
		// Cleared so no later test writes into this folder after the rule deletes it.
		System.clearProperty("eat.stub.outbox");
	}

	/** Shop bj001's detail, title button "分享", the dialog's choice: the share screen it opens. */
	private Activity shareFromDetail(int choice) {
		// The fields PREFILLED is built from, plus the image URL whose stub file picSize()
		// measures.
		AiBiz s = new AiBiz();
		s.setId("bj001");
		s.setName("蜀香川菜馆");
		s.setAddr("海淀区中关村大街27号");
		s.setTel("010-62510001");
		s.setCost("65");
		s.setImgUrl("http://img.example/shop/bj001.png");
		Activity d = Host.start(new Intent(app, DetailActivity.class).putExtra("item", s).putExtra("city", "北京"));
		// The title button opens the share dialog; choice is the id of the sina_share or
		// tencent_share entry in it.
		d.findViewById(R.id.title_bt_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(choice).performClick();
		// Lets the click start the share screen before nextActivity() takes it.
		Host.settle();
		return Host.start(Host.nextActivity());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps "@" and opens the picker it asks for. */
	private ListActivity picker(Activity share) {
		share.findViewById(R.id.title_bt_AT).performClick();
		// The "@" button starts the picker for a result; the request is kept for pick().
		mRequest = shadowOf(share).getNextStartedActivityForResult();
		return (ListActivity) Host.start(mRequest.intent);
	}

	/** Taps the picker's row and hands its answer back to the share screen. */
	private void pick(Activity share, ListActivity picker, int row) {
		ListView lv = picker.getListView();
		// Clicks with a real row view, passing the row as both position and id.
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		// Picking must close the picker, or no answer would reach the share screen.
		assertTrue(picker.isFinishing());
		// Delivers the picker's result code and intent to the share screen, as the framework does
		// when the picker closes.
		shadowOf(share).receiveResult(mRequest.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static void send(Activity share) {
		share.findViewById(R.id.title_bt_right).performClick();
		// Lets the post and its toast finish before the caller checks them.
		Host.settle();
	}

	/** The one post of the service in the outbox. */
	private JSONObject posted(String service) throws Exception {
		// Only files named service, dash, digits, ".json" count, so Sina and Tencent posts are
		// told apart; a second post of the same service fails the count.
		File[] posts = outbox.listFiles((dir, name) -> name.matches(service + "-\\d+\\.json"));
		assertEquals(1, posts.length);
		return new JSONObject(new String(Files.readAllBytes(posts[0].toPath()), "UTF-8"));
	}

	private static long picSize() {
		// The stub's file for the shop image URL; matching its length shows the whole picture was
		// attached.
		return new File("stubs/www/img.example/shop/bj001.png").length();
	}

	@Test
	public void sinaShareSendsTextAndPictureWithMentionedFriend() throws Exception {
		Activity s = shareFromDetail(R.id.sina_share);
		assertEquals(PREFILLED, text(s, R.id.etBlog));
		// 140 - 57 = 83 characters left.
		assertEquals(String.valueOf(140 - PREFILLED.length()), text(s, R.id.content_length));
		assertNotNull(((ImageView) s.findViewById(R.id.photo)).getDrawable());
		ListActivity p = picker(s);
		assertEquals(FriendActivity.class, p.getClass());
		assertEquals(8, p.getListView().getAdapter().getCount());
		((EditText) p.findViewById(R.id.search)).setText("小厨");
		// The Sina picker filters at once: of 8 friends, one name contains the typed text.
		assertEquals(1, p.getListView().getAdapter().getCount());
		pick(s, p, 0);
		// The picked name is appended after "@" with a trailing space.
		assertEquals(PREFILLED + "@王小厨 ", text(s, R.id.etBlog));

		send(s);
		JSONObject post = posted("sina");
		assertEquals(PREFILLED + "@王小厨 ", post.getString("text"));
		// original_pic holds the path of the local copy of the picture.
		assertEquals(picSize(), new File(post.getString("original_pic")).length());
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(s.isFinishing());
	}

	@Test
	public void tencentShareSendsTextAndPictureWithFilteredFan() throws Exception {
		Activity t = shareFromDetail(R.id.tencent_share);
		assertEquals(PREFILLED, text(t, R.id.etBlog));
		assertNotNull(((ImageView) t.findViewById(R.id.photo)).getDrawable());
		ListActivity p = picker(t);
		assertEquals(TencentFriendActivity.class, p.getClass());
		assertEquals(8, p.getListView().getAdapter().getCount());
		((EditText) p.findViewById(R.id.search)).setText("小");
		Host.settle();
		// Running pending tasks is not enough; the count stays 8 until the delay has passed.
		assertEquals(8, p.getListView().getAdapter().getCount());
		// the filter runs once typing has paused for two seconds
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(2, p.getListView().getAdapter().getCount());
		// another name finds its fans among all of them, an empty box shows all again
		for (String[] typed : new String[][] { { "烧", "1" }, { "", "8" }, { "小", "2" } }) {
			((EditText) p.findViewById(R.id.search)).setText(typed[0]);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			// The typed text is the assertion message, so a failing entry names itself.
			assertEquals(typed[0], Integer.parseInt(typed[1]), p.getListView().getAdapter().getCount());
		}
		// After "小" again, row 1 is the one picked below.
		assertEquals("张小厨", p.getListView().getAdapter().getItem(1));
		pick(t, p, 1);
		assertEquals(PREFILLED + "@张小厨 ", text(t, R.id.etBlog));

		send(t);
		JSONObject post = posted("tencent");
		assertEquals(PREFILLED + "@张小厨 ", post.getString("text"));
		// The Tencent post names its picture field "pic", not "original_pic".
		assertEquals(picSize(), new File(post.getString("pic")).length());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(t.isFinishing());
	}

	@Test
	public void counterDisablesSendPast140() {
		for (Class<?> screen : new Class<?>[] { ShareToSinaActivity.class, ShareToTencentActivity.class }) {
			Activity s = Host.start(new Intent(app, screen).putExtra(PIC, ""));
			EditText et = (EditText) s.findViewById(R.id.etBlog);
			View send = s.findViewById(R.id.title_bt_right);
			// 141 copies of one char, one past the limit.
			et.setText(new String(new char[141]).replace('\0', '吃'));
			// The counter shows how far over the text is (1, not -1), in opaque red.
			assertEquals("1", text(s, R.id.content_length));
			assertEquals(0xffff0000, ((TextView) s.findViewById(R.id.content_length)).getCurrentTextColor());
			assertFalse(send.isEnabled());
			et.setText(new String(new char[140]).replace('\0', '吃'));
			// At exactly 140 the counter reads 0 and sending is allowed again, so the limit is
			// inclusive.
			assertEquals("0", text(s, R.id.content_length));
			assertTrue(send.isEnabled());
		}
	}

	@Test
	public void sendRefusedWithoutTextOrSignInAndTencentFailureReported() throws Exception {
		DetailActivity.accessToken = new Oauth2AccessToken("t", "3600");
		Activity s = Host.start(new Intent(app, ShareToSinaActivity.class).putExtra(PIC, "")
				.putExtra(ShareToSinaActivity.EXTRA_ACCESS_TOKEN, "t"));
		// An empty box is refused with a toast and writes nothing.
		send(s);
		assertEquals("请输入内容!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, outbox.list().length);
		// text without picture goes out as text only
		((EditText) s.findViewById(R.id.etBlog)).setText("好吃");
		send(s);
		JSONObject post = posted("sina");
		assertEquals("好吃", post.getString("text"));
		// An empty picture extra gives a text-only post with no picture field.
		assertFalse(post.has("original_pic"));

		// With DetailActivity.accessToken still set, a screen started without the token extra is
		// still refused.
		send(Host.start(new Intent(app, ShareToSinaActivity.class).putExtra(PIC, "")));
		assertEquals(app.getString(R.string.weibosdk_please_login), ShadowToast.getTextOfLatestToast());
		send(Host.start(new Intent(app, ShareToTencentActivity.class).putExtra(PIC, "")));
		assertEquals(app.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());

		// an OAuth without token: the service answers a non-zero ret
		Activity t = Host.start(new Intent(app, ShareToTencentActivity.class).putExtra(PIC, "")
				.putExtra(ShareToTencentActivity.EXTRA_OAUTH, new OAuthV1()));
		((EditText) t.findViewById(R.id.etBlog)).setText("好吃");
		// The failure toast is shown and the screen closes, but no file is added: the outbox still
		// holds only the one Sina post.
		send(t);
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		assertTrue(t.isFinishing());
		assertEquals(1, outbox.list().length);
	}
}
