package com.selmezo.eat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.selmezo.eat.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's part, which Robolectric does not do by itself: the stand-in server behind the JVM's
 * proxy settings, the permissions granted at install, a last known location and the platform
 * geocoder's address for it, starting what the app asks for, and drawing screens.
 */
public class Host {

	private static StandInServer sServer;
	private static final AtomicInteger sRunning = new AtomicInteger();
	private static final ExecutorService sPool = Executors.newCachedThreadPool();

	/** The platform geocoder of this phone: answers with the address that the host set. */
	@Implements(Geocoder.class)
	public static class HostGeocoder {
		public static List<Address> sAddresses = new ArrayList<Address>();

		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			return new ArrayList<Address>(sAddresses);
		}
	}

	/**
	 * Android's context: like the platform, it refuses an implicit service intent only for apps
	 * that target 5.0 or later.
	 */
	@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
	public static class HostContextImpl extends ShadowContextImpl {
		@Implementation
		@Override
		protected void validateServiceIntent(Intent service) {
			if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21)
				super.validateServiceIntent(service);
		}
	}

	/** Readies the phone: server, permissions, location and address from system properties. */
	public static Application prepare() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		synchronized (Host.class) {
			if (sServer == null)
				sServer = StandInServer.start();
		}
		ShadowPausedAsyncTask.overrideExecutor(command -> {
			sRunning.incrementAndGet();
			sPool.execute(() -> {
				try {
					command.run();
				} finally {
					sRunning.decrementAndGet();
				}
			});
		});
		// The app's statics outlive a test in Robolectric's sandbox: each test starts unlocated.
		EatApp.mLocation = null;
		EatApp.mLat = EatApp.mLng = 0;
		EatApp.mCity = EatApp.mArea = null;
		Application app = RuntimeEnvironment.getApplication();
		try {
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
					PackageManager.GET_PERMISSIONS);
			shadowOf(app).grantPermissions(info.requestedPermissions);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		setLocation(Double.parseDouble(System.getProperty("eat.lat", "39.9836")),
				Double.parseDouble(System.getProperty("eat.lng", "116.3164")));
		Address address = new Address(Locale.CHINA);
		address.setLocality(System.getProperty("eat.city", "北京"));
		address.setSubLocality(System.getProperty("eat.district", "海淀区"));
		address.setThoroughfare(System.getProperty("eat.street", "中关村大街"));
		address.setSubThoroughfare(System.getProperty("eat.number", "27号"));
		HostGeocoder.sAddresses = new ArrayList<Address>(Collections.singletonList(address));
		return app;
	}

	/** Gives the device a last known fix, as its GPS would. */
	public static void setLocation(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** Runs the main looper and waits for background tasks until both are quiet. */
	public static void settle() {
		long end = System.currentTimeMillis() + 15000;
		int quiet = 0;
		while (quiet < 3 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (sRunning.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle())
				quiet++;
			else
				quiet = 0;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Starts an activity as Android would for the intent, resolving an implicit one. */
	public static Activity start(Intent intent) {
		Class<? extends Activity> cls = resolve(intent, false).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	/** Creates and starts a service as Android would for the intent. */
	public static Service startService(Intent intent) {
		Class<? extends Service> cls = resolve(intent, true).asSubclass(Service.class);
		Service service = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
		settle();
		return service;
	}

	/** The next activity intent that the app asked to start, or null. */
	public static Intent nextActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts every activity and service that the app asks for until no more are asked for. */
	public static List<Object> follow() {
		List<Object> started = new ArrayList<Object>();
		Application app = RuntimeEnvironment.getApplication();
		while (true) {
			settle();
			Intent intent = shadowOf(app).getNextStartedActivity();
			if (intent != null) {
				started.add(start(intent));
				continue;
			}
			intent = shadowOf(app).getNextStartedService();
			if (intent != null) {
				started.add(startService(intent));
				continue;
			}
			return started;
		}
	}

	private static Class<?> resolve(Intent intent, boolean service) {
		try {
			if (intent.getComponent() != null)
				return Class.forName(intent.getComponent().getClassName());
			PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
			ResolveInfo info = service ? pm.resolveService(intent, 0) : pm.resolveActivity(intent, 0);
			return Class.forName(service ? info.serviceInfo.name : info.activityInfo.name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Draws the activity's window into target/screens/<name>.png. */
	public static File draw(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
