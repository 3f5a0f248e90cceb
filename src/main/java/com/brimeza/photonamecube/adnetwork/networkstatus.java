package com.brimeza.photonamecube.adnetwork;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Tells whether the device has a connected network, so the screens only read feeds when online. */
public class networkstatus {
	private static networkstatus instance;

	/**
	 * The context is not kept; isOnline takes its own.
	 */
	public static networkstatus getInstance(Context context) {
		if (instance == null) {
			instance = new networkstatus();
		}
		return instance;
	}

	public boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, which counts as
		// offline.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
