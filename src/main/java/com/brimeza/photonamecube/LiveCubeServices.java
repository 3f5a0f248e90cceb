package com.brimeza.photonamecube;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * The live wallpaper: a turning cube whose faces show the picture saved under "shape_photo". It
 * turns by "speed_cube" degrees a frame and stands "cube_size" away from the viewer, -1 nearest
 * and largest, -10 farthest and smallest. The settings screens write those values in
 * "vency_sp_sp"; they are read again each time the wallpaper becomes visible.
 */
public class LiveCubeServices extends WallpaperService {
	// The cube's corners, and each face's corners in order around it: clockwise on the screen
	// while the face looks at the viewer, starting at the corner that takes the image's top left.
	private static final int[][] CORNERS = { { -1, -1, -1 }, { 1, -1, -1 }, { 1, 1, -1 },
			{ -1, 1, -1 }, { -1, -1, 1 }, { 1, -1, 1 }, { 1, 1, 1 }, { -1, 1, 1 } };
	private static final int[][] FACES = { { 0, 1, 2, 3 }, { 5, 4, 7, 6 }, { 4, 0, 3, 7 },
			{ 1, 5, 6, 2 }, { 4, 5, 1, 0 }, { 3, 2, 6, 7 } };
	/**
	 * Milliseconds between frames, about 25 frames a second. At the default speed of 0.6 degrees a
	 * frame, one full turn takes 600 frames, or 24 seconds.
	 */
	private static final long FRAME_DELAY = 40;

	@Override
	public Engine onCreateEngine() {
		return new CubeEngine();
	}

	class CubeEngine extends Engine {
		/**
		 * Frames are drawn and scheduled on the main thread.
		 */
		private final Handler handler = new Handler(Looper.getMainLooper());
		private final Runnable drawRunner = new Runnable() {
			public void run() {
				drawFrame();
			}
		};
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		private final Matrix faceMatrix = new Matrix();
		private SurfaceHolder holder;
		private boolean visible;
		private Bitmap photo;
		private float speed, size, angle;

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			this.holder = holder;
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			this.holder = holder;
			// Redraws at once at the new size instead of waiting for the next scheduled frame.
			drawFrame();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// A null holder makes drawFrame return without locking a surface that is gone.
			this.holder = null;
			handler.removeCallbacks(drawRunner);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			if (visible) {
				// Settings are read again here, so changes made in the settings screens show up
				// the next time the wallpaper is visible.
				readSettings();
				drawFrame();
			} else {
				handler.removeCallbacks(drawRunner);
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			visible = false;
			handler.removeCallbacks(drawRunner);
		}

		private void readSettings() {
			SharedPreferences preferences = getSharedPreferences("vency_sp_sp", MODE_PRIVATE);
			speed = preferences.getFloat("speed_cube", 0.6f);
			size = preferences.getFloat("cube_size", -5);
			photo = Global.StringToBitMap(preferences.getString("shape_photo", null));
			if (photo == null) {
				// Used when nothing is saved under "shape_photo" or the saved text does not
				// decode.
				photo = BitmapFactory.decodeResource(getResources(), R.drawable.gumnam123);
			}
		}

		private void drawFrame() {
			// drawFrame is called from several callbacks. Removing the pending frame first keeps
			// at most one frame queued.
			handler.removeCallbacks(drawRunner);
			if (!visible || holder == null) {
				return;
			}
			// lockCanvas can return null while the surface is not ready. The frame is then
			// skipped, but the loop keeps running.
			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				try {
					drawCube(canvas);
				} finally {
					holder.unlockCanvasAndPost(canvas);
				}
			}
			angle = (angle + speed) % 360;
			handler.postDelayed(drawRunner, FRAME_DELAY);
		}

		private void drawCube(Canvas canvas) {
			canvas.drawColor(Color.BLACK);
			float width = canvas.getWidth(), height = canvas.getHeight();
			float focal = Math.min(width, height) * 1.5f;
			// For example, size -5 gives a distance of 8, -1 gives 4 and -10 gives 13. Corners lie
			// within √3 of the centre, so z stays at least 4 − 1.73 ≈ 2.27 and the division below
			// never meets a zero or negative depth.
			float distance = 3 - size;
			double turn = Math.toRadians(angle), tilt = Math.toRadians(angle / 2);
			float[] screen = new float[CORNERS.length * 2];
			for (int i = 0; i < CORNERS.length; i++) {
				int[] c = CORNERS[i];
				// Turned about the vertical axis, then tilted about the horizontal one.
				double x = c[0] * Math.cos(turn) + c[2] * Math.sin(turn);
				double z = c[2] * Math.cos(turn) - c[0] * Math.sin(turn);
				double y = c[1] * Math.cos(tilt) - z * Math.sin(tilt);
				z = c[1] * Math.sin(tilt) + z * Math.cos(tilt) + distance;
				// Perspective: offset from the centre = focal · x / z. On a 1080-wide screen,
				// focal is 1620, so x = 1 at z = 8 lands 202.5 px from the centre.
				screen[2 * i] = (float) (width / 2 + focal * x / z);
				screen[2 * i + 1] = (float) (height / 2 + focal * y / z);
			}
			float w = photo.getWidth(), h = photo.getHeight();
			// The photo's corners in the same order as each FACES entry: top left, top right,
			// bottom right, bottom left.
			float[] src = { 0, 0, w, 0, w, h, 0, h };
			float[] dst = new float[8];
			for (int[] face : FACES) {
				for (int k = 0; k < 4; k++) {
					dst[2 * k] = screen[2 * face[k]];
					dst[2 * k + 1] = screen[2 * face[k] + 1];
				}
				// A face turned away from the viewer runs anticlockwise and is hidden.
				if ((dst[2] - dst[0]) * (dst[5] - dst[1]) - (dst[3] - dst[1]) * (dst[4] - dst[0]) <= 0) {
					continue;
				}
				// Maps the photo's four corners onto the face's projected corners, so the image is
				// drawn in perspective.
				faceMatrix.setPolyToPoly(src, 0, dst, 0, 4);
				canvas.drawBitmap(photo, faceMatrix, paint);
			}
		}
	}
}
