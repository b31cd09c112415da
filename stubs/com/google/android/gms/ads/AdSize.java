// Stand-in for the ad service's AdSize: only the two sizes the app asks for. Not the real SDK.
package com.google.android.gms.ads;

public final class AdSize
{
	/** The full width the view is given, by 50 dp. */
	public static final AdSize SMART_BANNER = new AdSize(-1, 50);
	public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

	/** In dp; -1 takes the width the view is given. */
	final int width;
	final int height;

	private AdSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}
}
