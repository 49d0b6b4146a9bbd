/*
 * Checks SplashScreen's launcher entry and where each of its controls leads: the frame chooser,
 * the saved-photo list, market links, the privacy policy, and the exit screen on back. Robolectric
 * records started intents instead of running them, so each check reads the next recorded intent.
 * The last test also covers GetMoreActivity's two buttons.
 */
package com.galdevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.vintexsoftware.tajmahalphotoframes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	/**
	 * JUnit creates a new instance for each test, so every test clicks on a fresh splash.
	 */
	private final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

	private Intent click(int id) {
		splash.findViewById(id).performClick();
		// Returns null if the click started nothing, so the caller then fails with a
		// NullPointerException instead of an assertion message.
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void launcherOpensSplash() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
	}

	@Test
	public void startOpensFrameChooserAfterAd() {
		assertEquals(MainActivity.class.getName(),
				click(R.id.btnSetAsWallpaperForSlapSceen).getComponent().getClassName());
	}

	@Test
	public void listOpensSavedPhotosAfterAd() {
		assertEquals(ImageList.class.getName(), click(R.id.btnList).getComponent().getClassName());
	}

	@Test
	public void linksOpenMarketAndPolicy() {
		// imgApp2's tag holds the id its market link points to, so the expected Uri is built from
		// that same tag.
		assertEquals("market://details?id=" + splash.findViewById(R.id.imgApp2).getTag(),
				click(R.id.imgApp2).getDataString());
		assertEquals("market://search?q=pub:" + Utility.DEV_ACC_NAME,
				click(R.id.btnMoreWallpaperForSlapScreen).getDataString());
		assertEquals(Utility.Privacy_policy, click(R.id.tvPolicy).getDataString());
	}

	@Test
	public void backOpensExitScreenAndFinishes() {
		splash.onBackPressed();
		assertEquals(GetMoreActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// Back both starts the exit screen and finishes the splash, so the splash is not left
		// beneath it.
		assertTrue(splash.isFinishing());
	}

	@Test
	public void exitScreenOpensMoreAppsOrFinishes() {
		GetMoreActivity exit = Robolectric.buildActivity(GetMoreActivity.class).setup().get();
		exit.findViewById(R.id.btnMoreApps).performClick();
		assertEquals("market://search?q=pub:" + Utility.DEV_ACC_NAME,
				shadowOf(exit).getNextStartedActivity().getDataString());
		exit.findViewById(R.id.btnExit).performClick();
		assertTrue(exit.isFinishing());
	}
}
