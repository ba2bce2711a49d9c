// Stand-in for Google Mobile Ads' AdSize (ad service; no ad ever loads here).
package com.google.android.gms.ads;

public final class AdSize {
	/** -1 width: the full width of the screen; -2 height: chosen from the screen height. */
	public static final AdSize SMART_BANNER = new AdSize(-1, -2);
	public static final AdSize BANNER = new AdSize(320, 50);

	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
