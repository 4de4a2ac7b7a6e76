/*
 * Tests WeiboActivity, a web-page screen. A loading dialog covers a hidden WebView until the page
 * reports full progress, the WebViewClient routes links, Back walks the web history first, and a
 * failed load or a not-found title reveals an error layout. Robolectric's WebView loads nothing,
 * so the test fetches the page itself from the stub server and feeds its title and progress to the
 * screen's WebChromeClient.
 */
package com.selmezo.eat.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.selmezo.eat.Host;
import com.selmezo.eat.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WeiboActivityTest {

	private Application mApp;

	@Before
	public void setUp() {
		mApp = Host.prepare();
	}

	/** the about page shows once loaded, links open outside, Back walks the web history first. */
	@Test
	public void aboutPage() throws Exception {
		Activity about = Host.start(new Intent(mApp, WeiboActivity.class));
		WebView web = about.findViewById(R.id.webview);
		ShadowWebView engine = shadowOf(web);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertEquals(View.INVISIBLE, web.getVisibility());
		// the phone's web engine loads the page from the server
		HttpURLConnection conn = (HttpURLConnection) new URL(engine.getLastLoadedUrl()).openConnection();
		assertEquals(200, conn.getResponseCode());
		InputStream in = conn.getInputStream();
		// Takes the text between the title tags on one line of the fetched page.
		Matcher title = Pattern.compile("<title>(.*)</title>").matcher(new String(in.readAllBytes(), "UTF-8"));
		in.close();
		assertTrue(title.find());
		// Hands over the title and full progress, as a real engine would, which hides the dialog
		// and shows the page.
		engine.getWebChromeClient().onReceivedTitle(web, title.group(1));
		engine.getWebChromeClient().onProgressChanged(web, 100);
		Host.settle();
		assertEquals(View.VISIBLE, web.getVisibility());
		assertFalse(loading.isShowing());
		assertEquals(View.GONE, about.findViewById(R.id.error_lay).getVisibility());

		// A mailto link is handed to another app: the method returns true and an intent with that
		// URI is started.
		assertTrue(engine.getWebViewClient().shouldOverrideUrlLoading(web, "mailto:service@service.example"));
		assertEquals(Uri.parse("mailto:service@service.example"), Host.nextActivity().getData());
		// a web page opens in the page; a link that no app takes is dropped
		assertFalse(engine.getWebViewClient().shouldOverrideUrlLoading(web, "http://service.example/weibo/team.html"));
		// With this on, starting an intent nothing resolves throws ActivityNotFoundException; the
		// next lines check that the screen starts nothing and stays open.
		shadowOf(mApp).checkActivities(true);
		assertTrue(engine.getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/chat"));
		assertNull(Host.nextActivity());
		assertFalse(about.isFinishing());

		// Two entries, so exactly one step back is possible.
		engine.pushEntryToHistory("http://service.example/weibo/weiboapp.html");
		engine.pushEntryToHistory("http://service.example/weibo/team.html");
		back(about);
		// The first Back goes back in the page instead of closing.
		assertEquals(1, engine.getGoBackInvocations());
		assertFalse(about.isFinishing());
		// With no history left, Back closes the screen.
		back(about);
		assertTrue(about.isFinishing());
	}

	/** A failed load or a "404 Not Found" page shows the error layout. */
	@Test
	public void loadErrorShowsErrorLayout() {
		Activity about = Host.start(new Intent(mApp, WeiboActivity.class));
		WebView web = about.findViewById(R.id.webview);
		// -2 is WebViewClient.ERROR_HOST_LOOKUP.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED",
				"http://service.example/weibo/weiboapp.html");
		Host.settle();
		assertEquals(View.VISIBLE, about.findViewById(R.id.error_lay).getVisibility());

		about = Host.start(new Intent(mApp, WeiboActivity.class));
		web = about.findViewById(R.id.webview);
		// On a fresh screen, the title alone brings up the error layout.
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "404 Not Found");
		Host.settle();
		assertEquals(View.VISIBLE, about.findViewById(R.id.error_lay).getVisibility());
	}

	private static void back(Activity activity) {
		// Sends a full press, down then up, as a real Back key does.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
