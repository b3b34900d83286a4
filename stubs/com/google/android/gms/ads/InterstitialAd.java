// Stand-in for AdMob's full-screen ad: a load is filled at once with an empty ad, and show() uses it up.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private boolean loaded;
	private int shown;

	public InterstitialAd(Context context) {
	}

	/**
	 * The id is ignored, whereas the library requires it to be set before loadAd.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		// Counts as loaded at once, with no network request.
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		// show uses the ad up and counts it in shown.
		if (loaded) {
			loaded = false;
			shown++;
		}
	}
}
