package com.selmezo.eat;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app as a user does, twice, on Robolectric as the phone. Run it with
 * `mvn -q test -Dtest=Launcher`; each screen reached is drawn into target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void launch() throws Exception {
		Application app = Host.prepare();
		for (int run = 1; run <= 2; run++) {
			System.out.println("launch " + run);
			Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			report(Host.start(intent));
			for (Object started : Host.follow())
				report(started);
		}
	}

	private static void report(Object started) throws Exception {
		if (started instanceof Activity)
			Host.draw((Activity) started);
		System.out.println("  " + started.getClass().getName()
				+ (started instanceof Activity ? "" : " (service created and started)"));
	}
}
