// Stand-in for the ad service's AdView, which can't be had here: an empty frame that never shows an
// ad, so it takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	/**
	 * Does nothing here; the real view requests an ad and shows it.
	 */
	public void loadAd(AdRequest request) {
	}
}
