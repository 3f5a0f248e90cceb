/*
 * Checks the start screen under Robolectric: its buttons and banner, where each button leads, the
 * app grid read from a feed, the offline layout and the back-and-exit path. The helpers drive the
 * main looper by hand. idleUntil polls for work posted from other threads, and click runs dialog
 * button handlers. slowFeed serves a single HTTP answer from a local socket and holds it until the
 * test releases it. goOffline removes the active network before the activity is built.
 */
package com.brimeza.photonamecube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimeza.photonamecube.adnetwork.ExitActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

/** The start screen as the launcher opens it. The feed tests need the feed stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	/** Waits for work that another thread posts to the main looper, such as a loaded icon. */
	static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		// The loop runs at most 100 rounds of 50 ms, about five seconds of real time. Each sleep
		// gives the other thread time to finish, and each idle runs whatever that thread posted to
		// the main looper. If the condition still fails, the assertion below fails the test.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Dialog buttons act through the main looper, as on a device. */
	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Without this idle, the button's listener may not have run by the time the caller checks
		// the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent clickYesOnLatestDialog(android.app.Activity activity) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message check means this helper only fits the "Are you sure want to go ??" dialog.
		assertEquals("Are you sure want to go ??", shadowOf(dialog).getMessage().toString());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		// getNextStartedActivity returns the oldest started intent not yet read and removes it. It
		// gives null when no activity was started.
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * A feed server for one request that answers only once the test counts down answer, or after
	 * five seconds. Returns the file's address on it.
	 */
	static String slowFeed(String file, java.util.concurrent.CountDownLatch answer) throws Exception {
		// Port 0 lets the system pick a free port. The backlog is 1 and the socket binds only to
		// loopback.
		java.net.ServerSocket server = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		// The path is resolved against the working directory the tests run in.
		byte[] body = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/feed", file));
		new Thread(() -> {
			// The try block closes both the server and the client after one answer, so a second
			// request to this address is refused.
			try (java.net.ServerSocket s = server; java.net.Socket client = s.accept()) {
				java.io.BufferedReader request = new java.io.BufferedReader(
						new java.io.InputStreamReader(client.getInputStream()));
				// Reads request lines up to the blank line that ends the headers. If the client
				// closes early, readLine gives null, and the exception is caught below.
				while (!request.readLine().isEmpty()) {
				}
				// After five seconds await gives up and returns false, and the answer is still
				// written.
				answer.await(5, java.util.concurrent.TimeUnit.SECONDS);
				client.getOutputStream().write(
						("HTTP/1.0 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes());
				client.getOutputStream().write(body);
			} catch (Exception e) {
			}
		}).start();
		return "http://127.0.0.1:" + server.getLocalPort() + "/" + file;
	}

	static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the screen's connectivity check sees no network.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void opensWithItsButtonsAndABannerThatNeverShowsAnAd() {
		ActivityController<Open_Your_First_activity> controller = Robolectric
				.buildActivity(Open_Your_First_activity.class).setup();
		Open_Your_First_activity activity = controller.get();
		assertNotNull(activity.findViewById(R.id.set_as_a_wallpaper_successfully));
		assertNotNull(activity.findViewById(R.id.set_as_a_setting_successfully));
		RelativeLayout banner = activity.findViewById(R.id.mainLayout1);
		// The banner layout's first child must be the ad view.
		assertTrue(banner.getChildAt(0) instanceof AdView);

		// A full pause-to-resume cycle must not start any other activity.
		controller.pause().stop().restart().start().resume();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void wallpaperButtonAsksForTheLiveCube() {
		Open_Your_First_activity activity = Robolectric.setupActivity(Open_Your_First_activity.class);
		activity.findViewById(R.id.set_as_a_wallpaper_successfully).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
		assertEquals(new ComponentName(activity, LiveCubeServices.class),
				intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
	}

	@Test
	public void settingsOpenManageYourAppAndEachOfItsScreens() {
		Open_Your_First_activity start = Robolectric.setupActivity(Open_Your_First_activity.class);
		start.findViewById(R.id.set_as_a_setting_successfully).performClick();
		Intent settings = shadowOf(start).getNextStartedActivity();
		assertEquals(Manage_Your_App.class.getName(), settings.getComponent().getClassName());

		Manage_Your_App manage = Robolectric.buildActivity(Manage_Your_App.class, settings).setup().get();
		// The two arrays are parallel: the button at buttons[i] must open the screen at
		// screens[i].
		int[] buttons = { R.id.edit_name_and_photo, R.id.set_cube_size, R.id.set_cube_speed };
		Class<?>[] screens = { Convert_Font_To_Bitmap.class, Set_Cube_Size_As_You_Wish.class,
				Set_Cube_Speed_As_You_Wish.class };
		for (int i = 0; i < buttons.length; i++) {
			manage.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void onlineGridShowsTheFeedOnceReadAndYesOpensTheTappedApp() throws Exception {
		java.util.concurrent.CountDownLatch answer = new java.util.concurrent.CountDownLatch(1);
		// The global feed address is restored in finally, so later tests see the original even if
		// this one fails.
		String feed = Global.TicktostartURL;
		Global.TicktostartURL = slowFeed("ticktostart.xml", answer);
		final Open_Your_First_activity activity;
		try {
			activity = Robolectric.setupActivity(Open_Your_First_activity.class);
			// The server holds its answer until countDown, so an empty adapter here shows that
			// setup returned without waiting for the feed.
			assertEquals("the screen waited for the feed", 0, activity.adapter.getCount());
			answer.countDown();
			// The feed file read by slowFeed is expected to yield three grid cells.
			idleUntil(() -> activity.gridView.getChildCount() == 3);
		} finally {
			Global.TicktostartURL = feed;
		}
		final android.view.View cell = activity.gridView.getChildAt(1);
		assertEquals("App 2", ((TextView) cell.findViewById(R.id.name)).getText().toString());
		// The icon arrives later than the name, so this waits for its drawable.
		idleUntil(() -> ((ImageView) cell.findViewById(R.id.icon)).getDrawable() != null);

		// Clicks the second cell at position 1, with id 1.
		activity.gridView.performItemClick(cell, 1, 1);
		Intent open = clickYesOnLatestDialog(activity);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("market://details?id=com.example.app2", open.getDataString());
	}

	@Test
	public void offlineShowsNoGrid() {
		goOffline();
		Open_Your_First_activity activity = Robolectric.setupActivity(Open_Your_First_activity.class);
		// When offline the grid field is never assigned, and the ad layout stays empty.
		assertNull(activity.gridView);
		assertEquals(0, ((RelativeLayout) activity.findViewById(R.id.adView)).getChildCount());
	}

	@Test
	public void backOpensExitActivityWhoseYesLeavesAndNoGoesBack() {
		Open_Your_First_activity start = Robolectric.setupActivity(Open_Your_First_activity.class);
		start.onBackPressed();
		// Back must finish the start screen and start ExitActivity.
		assertTrue(start.isFinishing());
		Intent exit = shadowOf(start).getNextStartedActivity();
		assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());

		// The same exit intent builds two separate ExitActivity instances, one for each dialog
		// answer.
		ExitActivity leave = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(leave.isFinishing());
		// Yes must finish without starting anything.
		assertNull(shadowOf(leave).getNextStartedActivity());

		ExitActivity stay = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		// No must finish this instance too, and start the start screen again.
		assertTrue(stay.isFinishing());
		assertEquals(Open_Your_First_activity.class.getName(),
				shadowOf(stay).getNextStartedActivity().getComponent().getClassName());
	}
}
