/*
 * Drives the cube size and speed screens under Robolectric, checking what each seek bar saves in
 * "vency_sp_sp", the step number shown beside it, and that both come back when the screen opens
 * again. The feed test points the horizontal feed address at a slow feed from StartScreenTest and
 * puts it back afterwards; the offline test expects an empty icon row.
 */
package com.brimeza.photonamecube;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cube size and speed screens. The promo rows need the feed stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CubeSettingsTest {
	private static final java.util.List<Class<? extends Activity>> SCREENS = java.util.Arrays.asList(
			Set_Cube_Size_As_You_Wish.class, Set_Cube_Speed_As_You_Wish.class);

	/**
	 * NaN as the default makes a missing key fail any assertEquals against a number, since NaN is
	 * never within the delta.
	 */
	private static float saved(String key) {
		return RuntimeEnvironment.getApplication().getSharedPreferences("vency_sp_sp", Context.MODE_PRIVATE)
				.getFloat(key, Float.NaN);
	}

	private static SeekBar bar(Activity activity) {
		return activity.findViewById(R.id.progressbar_speed_size);
	}

	private static String step(Activity activity) {
		return ((TextView) activity.findViewById(R.id.tv_for_10)).getText().toString();
	}

	@Test
	public void sizeStepsAreSavedAndShownAgain() {
		Set_Cube_Size_As_You_Wish first = Robolectric.setupActivity(Set_Cube_Size_As_You_Wish.class);
		// With nothing saved the size screen is expected at step 6, progress 60; progress 0 saves
		// -10 and shows step 1.
		assertEquals("6", step(first));
		assertEquals(60, bar(first).getProgress());
		bar(first).setProgress(0);
		assertEquals(-10f, saved("cube_size"), 0);
		assertEquals("1", step(first));
		// 78 lies between steps: it saves -3 and shows step 8, and the reopened bar sits at 80, so
		// the step is what is kept, not the raw position.
		bar(first).setProgress(78);
		assertEquals(-3f, saved("cube_size"), 0);
		assertEquals("8", step(first));

		Set_Cube_Size_As_You_Wish again = Robolectric.setupActivity(Set_Cube_Size_As_You_Wish.class);
		assertEquals(80, bar(again).getProgress());
		assertEquals("8", step(again));
	}

	@Test
	public void speedStepsAreSavedAndShownAgain() {
		Set_Cube_Speed_As_You_Wish first = Robolectric.setupActivity(Set_Cube_Speed_As_You_Wish.class);
		assertEquals("3", step(first));
		assertEquals(30, bar(first).getProgress());
		// Progress 1 still saves 0.2, one step's worth, and progress 100 saves 2.0 at step 10, so
		// the speeds expected run from 0.2 to 2.0.
		bar(first).setProgress(1);
		assertEquals(0.2f, saved("speed_cube"), 0);
		bar(first).setProgress(100);
		assertEquals(2.0f, saved("speed_cube"), 0);
		assertEquals("10", step(first));

		Set_Cube_Speed_As_You_Wish again = Robolectric.setupActivity(Set_Cube_Speed_As_You_Wish.class);
		assertEquals(100, bar(again).getProgress());
		assertEquals("10", step(again));
	}

	@Test
	public void bothScreensShowTheFeedsIconsOnceReadAndYesOpensTheTappedApp() throws Exception {
		String feed = Global.HoriZontal_URL;
		for (Class<? extends Activity> screen : SCREENS) {
			java.util.concurrent.CountDownLatch answer = new java.util.concurrent.CountDownLatch(1);
			// The latch holds back the feed's answer, so the screen can be looked at before any
			// item has arrived.
			Global.HoriZontal_URL = StartScreenTest.slowFeed("horizontal.xml", answer);
			Activity activity = Robolectric.setupActivity(screen);
			final LinearLayout row = activity.findViewById(R.id.adView);
			try {
				// Checked before countDown: the row must stay empty while the feed is held, then
				// fill with three icons once it answers.
				assertEquals("the screen waited for the feed", 0, row.getChildCount());
				answer.countDown();
				StartScreenTest.idleUntil(() -> row.getChildCount() == 3);
			} finally {
				// Restored in finally, so a failed wait does not leave the slow address in place
				// for the next screen or for other tests.
				Global.HoriZontal_URL = feed;
			}
			final ImageView icon = (ImageView) row.getChildAt(2);
			StartScreenTest.idleUntil(() -> icon.getDrawable() != null);

			icon.performClick();
			// Tapping an icon brings up a dialog; Yes is expected to start a view intent for the
			// third feed app's market page.
			Intent open = StartScreenTest.clickYesOnLatestDialog(activity);
			assertEquals(Intent.ACTION_VIEW, open.getAction());
			assertEquals("market://details?id=com.example.app3", open.getDataString());
		}
	}

	@Test
	public void offlineShowsNoIcons() {
		StartScreenTest.goOffline();
		for (Class<? extends Activity> screen : SCREENS) {
			Activity activity = Robolectric.setupActivity(screen);
			assertEquals(0, ((LinearLayout) activity.findViewById(R.id.adView)).getChildCount());
		}
	}
}
