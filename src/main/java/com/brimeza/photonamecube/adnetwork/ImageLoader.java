/*
 * Fetches each promo icon on one of three pool threads, decodes it, keeps it in a map keyed by its
 * address and posts it to its ImageView on the main thread. A later call for the same address sets
 * the kept bitmap at once, with no fetch.
 */
package com.brimeza.photonamecube.adnetwork;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the promo icons off the main thread, keeps each in memory by its address, and sets it on
 * its view on the main thread.
 */
public class ImageLoader {
	/**
	 * Static, so every loader shares it; synchronized because pool threads write it while the main
	 * thread reads it. No entry is ever removed.
	 */
	private static final Map<String, Bitmap> cache = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		Bitmap cached = cache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		executor.submit(new Runnable() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// Bytes that decode to nothing are neither kept nor shown, so the view keeps
					// whatever it showed before.
					if (bitmap == null) {
						return;
					}
					cache.put(url, bitmap);
					handler.post(new Runnable() {
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
				}
			}
		});
	}
}
