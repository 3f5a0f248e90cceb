/*
 * Exercises the name and photo editor under Robolectric with native graphics, so bitmaps hold real
 * pixels that can be compressed, scaled and read back. Images reach the activity through the
 * shadow content resolver, which answers a URI with PNG bytes made here, as a gallery or camera
 * app would. Most tests begin with open(), which dismisses the name dialog the editor shows at
 * start; the name tests fill that dialog instead. Results are read from the views, the latest
 * dialog or toast, and "vency_sp_sp", where images are kept as Base64 PNG text and read back with
 * Global.StringToBitMap.
 */
package com.brimeza.photonamecube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brimeza.photonamecube.view.TouchImageView;
import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** The name and photo editor, with images handed in as a picker app would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

	/**
	 * A media-store style address with no stored row; the tests answer it through serve().
	 */
	private static final Uri PICKED = Uri.parse("content://media/external/images/media/7");

	/**
	 * A solid-colour PNG whose size and colour can be checked after the editor scales it, for
	 * example 400 by 300 red for the gallery photo.
	 */
	private static byte[] png(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * The supplier builds a new stream on every open, so the URI can be read any number of times.
	 */
	private static void serve(Activity activity, Uri uri, final byte[] image) {
		shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri,
				() -> new ByteArrayInputStream(image));
	}

	private static android.content.SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("vency_sp_sp", Context.MODE_PRIVATE);
	}

	/**
	 * Runs what is queued on the main looper, so work posted after a result or a show is done
	 * before the test looks for dialogs.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Dismissing the start-up name dialog keeps it from being taken as the latest dialog by later
	 * steps.
	 */
	private static Convert_Font_To_Bitmap open() {
		Convert_Font_To_Bitmap activity = Robolectric.setupActivity(Convert_Font_To_Bitmap.class);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		return activity;
	}

	/**
	 * Takes the latest alert dialog's view to be its text field, types the name and presses the
	 * positive button through StartScreenTest's helper.
	 */
	private static void enterName(String name) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		StartScreenTest.click(dialog, AlertDialog.BUTTON_POSITIVE);
	}

	/**
	 * One finger down at fromX, a move to toX and up, 10 ms apart on one height; TouchImageView's
	 * pan turns this into a shift of toX - fromX.
	 */
	private static void drag(View view, float fromX, float toX, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, y, 0));
	}

	@Test
	public void nameDialogOnOpenAndOnItsButtonSavesAndShowsTheName() {
		// setupActivity rather than open(), because the start-up dialog is the one filled here.
		Convert_Font_To_Bitmap activity = Robolectric.setupActivity(Convert_Font_To_Bitmap.class);
		// Before any name is saved the label reads "My Name"; each OK shows the name, saves it
		// under "edittext", and a fresh editor shows the last one saved.
		assertEquals("My Name", activity.tv_for_name.getText().toString());
		enterName("Alice");
		assertEquals("Alice", activity.tv_for_name.getText().toString());
		assertEquals("Alice", settings().getString("edittext", null));

		activity.findViewById(R.id.enter_name_dialog).performClick();
		enterName("Bob");
		assertEquals("Bob", activity.tv_for_name.getText().toString());

		Convert_Font_To_Bitmap again = Robolectric.setupActivity(Convert_Font_To_Bitmap.class);
		assertEquals("Bob", again.tv_for_name.getText().toString());
	}

	@Test
	public void anEmptyNameIsRefused() {
		Convert_Font_To_Bitmap activity = Robolectric.setupActivity(Convert_Font_To_Bitmap.class);
		// An empty name brings the toast and leaves the label as it was.
		enterName("");
		assertEquals("Please Enter Text", ShadowToast.getTextOfLatestToast());
		assertEquals("My Name", activity.tv_for_name.getText().toString());
	}

	@Test
	public void eachFontOfThePopupShowsItselfAndAppliesToTheName() {
		Convert_Font_To_Bitmap activity = open();
		activity.findViewById(R.id.select_font).performClick();
		View popup = activity.popupWindow.getContentView();
		assertTrue(activity.popupWindow.isShowing());
		// Sample ids and typefaces tt1 to tt8 are paired by index: each sample is expected drawn
		// in its own font and, when clicked, to set that font on the name.
		int[] ids = { R.id.t1, R.id.t2, R.id.t3, R.id.t4, R.id.t5, R.id.t6, R.id.t7, R.id.t8 };
		android.graphics.Typeface[] fonts = { activity.tt1, activity.tt2, activity.tt3, activity.tt4,
				activity.tt5, activity.tt6, activity.tt7, activity.tt8 };
		for (int i = 0; i < ids.length; i++) {
			TextView sample = popup.findViewById(ids[i]);
			assertSame(fonts[i], sample.getTypeface());
			sample.performClick();
			assertSame(fonts[i], activity.tv_for_name.getTypeface());
		}
	}

	@Test
	public void colourPopupSetsTextColourShadowColourAndShadowRadius() {
		Convert_Font_To_Bitmap activity = open();
		activity.findViewById(R.id.clor_soze).performClick();
		View popup = activity.popupWindow.getContentView();

		popup.findViewById(R.id.textcolor).performClick();
		// The picker is the latest alert dialog's view; no dialog button is pressed, so the colour
		// must apply as soon as it is set.
		ColorPicker picker = (ColorPicker) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		picker.setColor(Color.BLUE);
		assertEquals(picker.getColor(), activity.tv_for_name.getCurrentTextColor());

		popup.findViewById(R.id.boordercolor).performClick();
		picker = (ColorPicker) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		picker.setColor(Color.GREEN);
		assertEquals(picker.getColor(), activity.tv_for_name.getShadowColor());
		// The border button is expected to change only the shadow colour; the text colour set
		// before stays.
		assertNotEquals(picker.getColor(), activity.tv_for_name.getCurrentTextColor());

		((SeekBar) popup.findViewById(R.id.seekBar1)).setProgress(12);
		assertEquals(12f, activity.tv_for_name.getShadowRadius(), 0);
		assertEquals(picker.getColor(), activity.tv_for_name.getShadowColor());
	}

	@Test
	public void galleryPhotoIsCroppedRotatedSavedAndShownOnTheNextOpen() {
		Convert_Font_To_Bitmap activity = open();
		activity.findViewById(R.id.take_bitmap_from_gallery).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

		serve(activity, PICKED, png(400, 300, Color.RED));
		// Answered as a picker app would, with the chosen URI as the result data.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PICKED));
		idle();
		Dialog crop = ShadowDialog.getLatestDialog();
		TouchImageView image = crop.findViewById(R.id.imgCrop);
		// The 400 by 300 photo is expected at 200 wide, half size; after rotating, 150 wide, the
		// halved height, as a quarter turn swaps the sides.
		assertEquals(200, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		crop.findViewById(R.id.crop_img_rotate).performClick();
		assertEquals(150, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		final boolean[] moved = { false };
		image.setOnTouchImageViewListener(() -> moved[0] = true);
		View frame = crop.findViewById(R.id.relImgCrop);
		int middle = frame.getHeight() / 2;
		// Dragging right by the frame's full width moves the image off the frame's middle.
		drag(image, 10, 10 + frame.getWidth(), middle);
		assertTrue(moved[0]);
		crop.findViewById(R.id.crop_img_save).performClick();
		Bitmap saved = Global.StringToBitMap(settings().getString("textviewphoto", null));
		assertEquals(frame.getWidth(), saved.getWidth());
		// Saved under "textviewphoto" at the frame's width, with a transparent pixel at the
		// frame's middle where the image no longer lies.
		assertEquals(0, saved.getPixel(frame.getWidth() / 2, middle));

		Convert_Font_To_Bitmap again = Robolectric.setupActivity(Convert_Font_To_Bitmap.class);
		Bitmap shown = ((BitmapDrawable) again.tv_for_name.getBackground()).getBitmap();
		// On the next open the name's background is the saved bitmap, pixel for pixel.
		assertTrue(shown.sameAs(saved));
	}

	@Test
	public void pinchZoomsTheCropImage() {
		Convert_Font_To_Bitmap activity = open();
		// Skips the picker: a bitmap set directly is shown in the crop dialog by showDial.
		activity.bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		activity.showDial();
		idle();
		TouchImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.imgCrop);
		float before = scale(image);
		// Two pointers with ids 0 and 1; only the second is set, as new properties start at id 0.
		MotionEvent.PointerProperties[] fingers = { new MotionEvent.PointerProperties(),
				new MotionEvent.PointerProperties() };
		fingers[1].id = 1;
		long now = SystemClock.uptimeMillis();
		// The index bits of POINTER_DOWN name pointer index 1 as the finger going down.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | 1 << 8,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE };
		for (int i = 0; i < actions.length; i++) {
			MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(),
					new MotionEvent.PointerCoords() };
			// Finger 0 at 100 - 40i and finger 1 at 140 + 40i on y = 100: after the second finger
			// lands they are 120 apart at 60 and 180, then 200, 280 and 360 apart.
			at[0].x = 100 - 40 * i;
			at[1].x = 140 + 40 * i;
			at[0].y = at[1].y = 100;
			// One pointer for the first event, two after; the detector's factors follow the span
			// and multiply toward 3, while only more than 1.5 is asked.
			image.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, actions[i], i == 0 ? 1 : 2,
					fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		assertTrue(scale(image) > 1.5f * before);
	}

	private static float scale(TouchImageView image) {
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		// fit and postScale only scale and translate, so MSCALE_X is the horizontal zoom.
		return values[android.graphics.Matrix.MSCALE_X];
	}

	@Test
	public void cameraPhotoGoesThroughAMediaStoreRowIntoTheCropDialog() {
		Convert_Font_To_Bitmap activity = open();
		activity.findViewById(R.id.take_bitmap_from_camera).performClick();
		// The camera button asks first; Yes is expected to start an image capture that names a
		// media-store row in EXTRA_OUTPUT.
		StartScreenTest.click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		Intent capture = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri row = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertNotNull(row);

		serve(activity, row, png(800, 1200, Color.GREEN));
		// Null result data, so the photo can only come from the row the editor named.
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		idle();
		TouchImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.imgCrop);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// 800 by 1200 is expected at a quarter size, 200 by 300, green at its middle pixel, 100 by
		// 150.
		assertEquals(200, shown.getWidth());
		assertEquals(Color.GREEN, shown.getPixel(100, 150));
	}

	@Test
	public void doneSavesTheFramedNameForTheWallpaper() {
		Convert_Font_To_Bitmap activity = open();
		// Done is expected to save under "shape_photo", the key the wallpaper reads, at the
		// frame's full size with the opaque colour 0xFF1E88E5 at its corner.
		activity.findViewById(R.id.done_success).performClick();
		assertEquals("Set Successfully", ShadowToast.getTextOfLatestToast());
		Bitmap saved = Global.StringToBitMap(settings().getString("shape_photo", null));
		View frame = activity.findViewById(R.id.frame_for_display_image);
		assertEquals(frame.getWidth(), saved.getWidth());
		assertEquals(frame.getHeight(), saved.getHeight());
		assertEquals(0xFF1E88E5, saved.getPixel(1, 1));
	}

	@Test
	public void openedWithAnImageItDecodesItFromTheIntentOrFromGlobal() throws Exception {
		byte[] image = png(120, 90, Color.YELLOW);
		// A real media-store row whose DATA column holds a file path; the PNG is written there, so
		// the image is found by path as well as by the stream registered below.
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
		Uri picked = RuntimeEnvironment.getApplication().getContentResolver()
				.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(picked,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		cursor.moveToFirst();
		File file = new File(cursor.getString(0));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(image);
		}
		// Both intents, a view with "EditMode" and one with a "cameraimage" extra, are expected to
		// give the 120 by 90 yellow bitmap.
		Global.selectedImageUri = picked;
		Intent[] intents = {
				new Intent(Intent.ACTION_VIEW, picked).putExtra("EditMode", true),
				new Intent().putExtra("cameraimage", picked) };
		for (Intent intent : intents) {
			ActivityController<Convert_Font_To_Bitmap> controller = Robolectric
					.buildActivity(Convert_Font_To_Bitmap.class, intent);
			// Registered on the built activity before setup(), so the stream is there when
			// onCreate runs.
			serve(controller.get(), picked, image);
			Convert_Font_To_Bitmap activity = controller.setup().get();
			assertEquals(120, activity.bitmap.getWidth());
			assertEquals(Color.YELLOW, activity.bitmap.getPixel(60, 45));
		}
	}
}
