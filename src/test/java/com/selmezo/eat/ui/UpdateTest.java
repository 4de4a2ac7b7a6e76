/*
 * Exercises the update flow. The home screen reads a JSON answer from the stub web folder and, for
 * a newer version, asks in a dialog; accepting downloads the APK with progress in a notification,
 * while UpdateActivity downloads with progress on its own page. serve() points the "eat.stub.www"
 * property at a temporary folder holding its own answer, and setUp and tearDown keep the previous
 * value and put it back. drive() steps the main looper one task at a time so every intermediate
 * progress text can be recorded.
 */
package com.selmezo.eat.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmezo.eat.Host;
import com.selmezo.eat.R;
import com.selmezo.eat.util.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	private static final String APK_URL = "http://updates.example/android/eat-1.1.apk";
	/**
	 * The local file the stub serves for APK_URL; downloads are compared with it byte for byte.
	 */
	private static final File SERVED = new File("stubs/www/updates.example/android/eat-1.1.apk");

	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();
	private Application mApp;
	private String mWww;

	@Before
	public void setUp() {
		mApp = Host.prepare();
		// Saved so tearDown can undo any serve() call.
		mWww = System.getProperty("eat.stub.www");
	}

	@After
	public void tearDown() {
		// Restores the earlier value, or clears it if there was none.
		if (mWww == null)
			System.clearProperty("eat.stub.www");
		else
			System.setProperty("eat.stub.www", mWww);
	}

	/** a newer version asks; "update now" downloads with notification progress; no APK, no install. */
	@Test
	public void newerVersionDownloads() throws Exception {
		// Downloads need mounted storage; the update-page test shows that unmounted storage only
		// gives a toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity home = Host.start(new Intent(mApp, MainActivity.class));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString()
				.endsWith("新版本：1.1\n\n1.摇一摇搜索更快更准\n2.修复分享到微博时图片丢失的问题\n"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		NotificationManager nm = mApp.getSystemService(NotificationManager.class);
		// Reads the percent by inflating the notification's views; null while notification 0 is
		// not shown.
		List<String> shown = drive(home, () -> {
			Notification n = shadowOf(nm).getNotification(0);
			return n == null ? null
					: ((TextView) n.contentView.apply(mApp, null).findViewById(R.id.notificationPercent))
							.getText().toString();
		});
		// At least three distinct texts, the first being 0% to 99% (one digit, or two digits not
		// starting with 0), so progress shows before completion.
		assertTrue(shown.toString(), shown.size() >= 3 && shown.get(0).matches("\\d%|[1-9]\\d%"));
		// The notification is removed once the download ends.
		assertEquals(0, shadowOf(nm).size());
		assertArrayEquals(Files.readAllBytes(SERVED.toPath()), Files.readAllBytes(apk().toPath()));
		// No archive info is registered here, and installOnlyMatchingSignedArchive shows that such
		// an archive is not installed.
		assertNull(Host.nextActivity());
	}

	/** the update page, its download button with progress in parts, then the install. */
	@Test
	public void updatePageDownloadsAndInstalls() throws Exception {
		Activity page = Host.start(new Intent(mApp, UpdateActivity.class).putExtra("down_url", APK_URL));
		assertEquals("http://service.example/chihuo/android_update.html",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		page.findViewById(R.id.btn_down).performClick();
		assertEquals("请插入sdcard", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		page.findViewById(R.id.btn_down).performClick();
		TextView percent = page.findViewById(R.id.progress);
		List<String> shown = drive(page, () -> percent.getText().toString());
		assertTrue(shown.toString(), shown.size() >= 3);
		// The last text shown is the finished state.
		assertEquals("当前进度:100%", shown.get(shown.size() - 1));
		assertEquals(100, ((ProgressBar) page.findViewById(R.id.downloadbar)).getProgress());
		// Downloaded size over total size, in kb with two decimals.
		assertEquals("40.00kb/40.00kb", ((TextView) page.findViewById(R.id.current)).getText().toString());
		assertArrayEquals(Files.readAllBytes(SERVED.toPath()), Files.readAllBytes(apk().toPath()));
		Intent install = Host.nextActivity();
		assertEquals(Uri.fromFile(apk()), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(page.isFinishing());
	}

	/** The dialog needs a greater code in a whole answer: an equal code or a broken answer asks nothing. */
	@Test
	public void noDialogForEqualCodeOrBrokenAnswer() throws Exception {
		// Code 1 is not greater, so no dialog.
		serve("{\"verCode\":1,\"versionNo\":\"1.0\",\"downLoadUrl\":\"" + APK_URL + "\",\"content\":[]}");
		Host.start(new Intent(mApp, MainActivity.class));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// A greater code, but the answer lacks the download URL and content, so still no dialog.
		serve("{\"verCode\":3,\"versionNo\":\"1.2\"}");
		Host.start(new Intent(mApp, MainActivity.class));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** The update page installs once, when the whole file is in, not already at 99 %. */
	@Test
	public void updatePageInstallsOnceTheWholeFileIsIn() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Must come first: it creates the updates.example/android folder under the temp root that
		// the next write needs, and makes the stub serve from there.
		serve("{}");
		// A million zero bytes, so progress passes through many steps.
		Files.write(new File(mTmp.getRoot(), "updates.example/android/big.apk").toPath(), new byte[1000000]);
		Activity page = Host.start(new Intent(mApp, UpdateActivity.class)
				.putExtra("down_url", "http://updates.example/android/big.apk"));
		page.findViewById(R.id.btn_down).performClick();
		Host.settle();
		assertEquals("当前进度:100%", ((TextView) page.findViewById(R.id.progress)).getText().toString());
		assertTrue(Host.nextActivity().getData().getPath().endsWith("/CtvLife/big.apk"));
		// No second start: the install was started once.
		assertNull(Host.nextActivity());
	}

	/** A download that fails says so and takes its notification away; a closing home screen asks nothing. */
	@Test
	public void failedDownloadSaysSoAndClosingHomeAsksNothing() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// gone.apk does not exist in the temp folder, so this download fails.
		serve("{\"verCode\":3,\"versionNo\":\"1.2\",\"downLoadUrl\":\"http://updates.example/android/gone.apk\",\"content\":[]}");
		Host.start(new Intent(mApp, MainActivity.class));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertEquals("新版本下载失败", ShadowToast.getTextOfLatestToast());
		assertEquals(0, shadowOf(mApp.getSystemService(NotificationManager.class)).size());
		assertNull(Host.nextActivity());

		// Cleared so the null check below speaks only for the second home screen.
		ShadowAlertDialog.reset();
		// the check answers only once the home screen is closing
		List<Runnable> held = new ArrayList<Runnable>();
		// AsyncTask work is collected instead of run, so the check cannot answer until released.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.finish();
		// The answer arrives only after finish(), when home is already closing.
		held.forEach(Runnable::run);
		Host.settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Only an archive of this package signed as this package is installed. */
	@Test
	public void installOnlyMatchingSignedArchive() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Two different signatures; only "ours" is set as the app's own.
		Signature ours = new Signature("0102"), theirs = new Signature("0304");
		shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).signatures =
				new Signature[] { ours };
		// Wrong package, right signature: no install.
		assertNull(downloadArchiveOf("com.other.eat", ours));
		// Right package without signatures: no install.
		assertNull(downloadArchiveOf(mApp.getPackageName()));
		// Right package, foreign signature: no install.
		assertNull(downloadArchiveOf(mApp.getPackageName(), theirs));
		Intent install = downloadArchiveOf(mApp.getPackageName(), ours);
		assertEquals(Uri.fromFile(apk()), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	private Intent downloadArchiveOf(String pkg, Signature... signatures) {
		PackageInfo archive = new PackageInfo();
		archive.packageName = pkg;
		// No signatures given means a null array, like an unsigned archive.
		archive.signatures = signatures.length == 0 ? null : signatures;
		// Registered for the download path before the download, so the check after it reads this
		// info.
		shadowOf(mApp.getPackageManager()).setPackageArchiveInfo(apk().getPath(), archive);
		Host.start(new Intent(mApp, MainActivity.class));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		// The install intent, or null when none was started.
		return Host.nextActivity();
	}

	private void serve(String json) throws Exception {
		File file = new File(mTmp.getRoot(), "updates.example/android/chihuo.json");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), json.getBytes("UTF-8"));
		System.setProperty("eat.stub.www", mTmp.getRoot().getPath());
	}

	private static File apk() {
		// Downloads are saved in CtvLife under the SD card path, named after the URL's last
		// segment.
		return new File(FileUtils.getSDCardPath() + "/CtvLife/eat-1.1.apk");
	}

	/** Runs the main looper one task at a time until the screen's download is done, noting each new text shown. */
	private static List<String> drive(Activity screen, Supplier<String> shown) throws Exception {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		List<String> seen = new ArrayList<String>();
		// A 15-second limit; on timeout it returns what it saw, and the caller's assertions fail.
		long end = System.currentTimeMillis() + 15000;
		AsyncTask<?, ?, ?> task;
		// The private field is re-read on each pass because it is set only once the download
		// starts.
		while (((task = ReflectionHelpers.getField(screen, "download")) == null
				|| task.getStatus() != AsyncTask.Status.FINISHED) && System.currentTimeMillis() < end) {
			// While the background thread works, nothing is queued, so the loop sleeps briefly
			// instead of spinning.
			if (looper.isIdle()) {
				Thread.sleep(2);
				continue;
			}
			// Running one task at a time shows each progress update before the next one overwrites
			// it.
			looper.runOneTask();
			String text = shown.get();
			// Only non-empty text that differs from the last one recorded is kept, so a repeated
			// percent counts once.
			if (text != null && !text.isEmpty() && (seen.isEmpty() || !text.equals(seen.get(seen.size() - 1))))
				seen.add(text);
		}
		return seen;
	}
}
