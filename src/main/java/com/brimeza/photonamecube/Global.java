package com.brimeza.photonamecube;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Values shared by the screens: ad unit ids, the promo feed addresses, the image handed to the
 * editor, and the Base64 PNG text that images are saved as in the "vency_sp_sp" preferences.
 */
public class Global {
	// Ad unit ids, handed to the ad stand-in in stubs/.
	public static String interid = "interstitial-ad-unit";
	public static String bannerid1 = "banner-ad-unit-1";
	public static String bannerid2 = "banner-ad-unit-2";
	// The promo feeds, served on this machine by the feed stand-in in stubs/feed.
	public static String TicktostartURL = "http://localhost:8765/ticktostart.xml";
	public static String HoriZontal_URL = "http://localhost:8765/horizontal.xml";
	public static Uri selectedImageUri;

	/**
	 * PNG is lossless, so the quality of 100 is ignored. Base64.DEFAULT breaks the text into
	 * lines, which the DEFAULT decode below accepts.
	 */
	public static String BitMapToString(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(CompressFormat.PNG, 100, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}

	/** Returns null where the text is not a Base64 image. */
	public static Bitmap StringToBitMap(String encodedString) {
		try {
			// Text that is not Base64 throws IllegalArgumentException, which is caught. Bytes that
			// are not an image make decodeByteArray return null.
			byte[] bytes = Base64.decode(encodedString, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			return null;
		}
	}
}
