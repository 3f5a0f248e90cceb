/*
 * Checks the live cube wallpaper under Robolectric with real native drawing, so frame pixels can
 * be read back. Before each test a plain red 40x40 picture is saved into the app's shared
 * preferences. show then creates an engine and drives it through the surface callbacks with a
 * FrameHolder that keeps every posted frame. The tests then read those frames for colour, coverage
 * and motion, after setting cube_size or speed_cube first.
 */
package com.brimeza.photonamecube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The wallpaper draws the saved picture on a turning cube, as the settings ask. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveCubeServicesTest {

	/** Stands in for the surface that the system hands a wallpaper: each frame is kept as a copy. */
	static class FrameHolder implements SurfaceHolder {
		/**
		 * The 200x300 size matches getSurfaceFrame and the sizes given to onSurfaceChanged in
		 * show, so the engine draws into exactly this bitmap.
		 */
		final Bitmap surface = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
		final List<Bitmap> frames = new ArrayList<>();

		public Canvas lockCanvas() {
			return new Canvas(surface);
		}

		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		public void unlockCanvasAndPost(Canvas canvas) {
			// Every lockCanvas draws into the same surface bitmap, so storing it directly would
			// leave the list holding one object. The copy freezes each frame, and the sameAs check
			// in turnsEachFrameAndStopsWhileHidden relies on that.
			frames.add(surface.copy(Bitmap.Config.ARGB_8888, false));
		}

		public void addCallback(Callback callback) {}
		public void removeCallback(Callback callback) {}
		public boolean isCreating() { return false; }
		public void setType(int type) {}
		public void setFixedSize(int width, int height) {}
		public void setSizeFromLayout() {}
		public void setFormat(int format) {}
		public void setKeepScreenOn(boolean screenOn) {}
		public Rect getSurfaceFrame() { return new Rect(0, 0, 200, 300); }
		public Surface getSurface() { return null; }
	}

	/**
	 * Each show call replaces this holder, so frames always belong to the most recently created
	 * engine.
	 */
	private FrameHolder holder;

	@Before
	public void savePicture() {
		Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		// commit writes synchronously, so the picture string is already stored when show creates
		// the engine.
		settings().edit().putString("shape_photo", Global.BitMapToString(picture)).commit();
	}

	private static android.content.SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("vency_sp_sp", Context.MODE_PRIVATE);
	}

	private WallpaperService.Engine show() {
		WallpaperService.Engine engine = Robolectric.setupService(LiveCubeServices.class).onCreateEngine();
		holder = new FrameHolder();
		// show returns before the looper is idled, and tests read frames.get(0) right away. So
		// these three calls, in this order, must post the first frame on their own.
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, 0, 200, 300);
		engine.onVisibilityChanged(true);
		return engine;
	}

	/**
	 * Counts every pixel that is not pure black. For the 200x300 frame that is at most 60000
	 * pixels.
	 */
	private static int covered(Bitmap frame) {
		int count = 0;
		for (int x = 0; x < frame.getWidth(); x++) {
			for (int y = 0; y < frame.getHeight(); y++) {
				if (frame.getPixel(x, y) != Color.BLACK) {
					count++;
				}
			}
		}
		return count;
	}

	@Test
	public void itsSettingsAreManageYourApp() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ResolveInfo service = context.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
		WallpaperInfo info = new WallpaperInfo(context, service);
		assertEquals(LiveCubeServices.class.getName(), info.getServiceName());
		assertEquals(Manage_Your_App.class.getName(), info.getSettingsActivity());
	}

	@Test
	public void drawsTheSavedPictureOnTheCubeInTheMiddle() {
		show();
		Bitmap frame = holder.frames.get(0);
		// The point (100, 150) is the centre of the 200x300 frame and must show the red picture.
		// The corner (2, 2) must stay black.
		assertEquals(Color.RED, frame.getPixel(100, 150));
		assertEquals(Color.BLACK, frame.getPixel(2, 2));
	}

	@Test
	public void aNearerCubeCoversMoreOfTheFrame() {
		settings().edit().putFloat("cube_size", -10).commit();
		show();
		int small = covered(holder.frames.get(0));
		settings().edit().putFloat("cube_size", -1).commit();
		show();
		// The second show gives a new holder, so this counts the first frame of the -1 engine. It
		// must cover more than four times the pixels covered at -10.
		assertTrue(covered(holder.frames.get(0)) > 4 * small);
	}

	@Test
	public void turnsEachFrameAndStopsWhileHidden() {
		settings().edit().putFloat("speed_cube", 2.0f).commit();
		WallpaperService.Engine engine = show();
		// Forty milliseconds of looper time must produce exactly one more frame after the first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
		assertEquals(2, holder.frames.size());
		assertFalse(holder.frames.get(0).sameAs(holder.frames.get(1)));

		// After hiding, a full second of looper time must add no frame, so the count stays at 2.
		engine.onVisibilityChanged(false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2, holder.frames.size());
	}
}
