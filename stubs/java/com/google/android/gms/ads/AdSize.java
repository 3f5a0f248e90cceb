// Stand-in for the ad service's AdSize, which can't be had here: the banner size by name only.
package com.google.android.gms.ads;

public class AdSize {
	/**
	 * BANNER holds no width or height here, unlike the real 320 by 50 banner.
	 */
	public static final AdSize BANNER = new AdSize();
}
