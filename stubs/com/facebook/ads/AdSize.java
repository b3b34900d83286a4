// Stand-in for Facebook Audience Network: a banner's size.
package com.facebook.ads;

public enum AdSize {
	/**
	 * Only this size exists here; the library also has BANNER_HEIGHT_90 and RECTANGLE_HEIGHT_250.
	 */
	BANNER_HEIGHT_50
}
