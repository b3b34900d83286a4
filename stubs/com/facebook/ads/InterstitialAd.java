// Stand-in for Facebook Audience Network's full-screen ad: a load is filled at once with an empty
// ad, and show() uses it up.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
	private InterstitialAdListener listener;
	private boolean loaded;
	private int shown;

	/**
	 * Both arguments are ignored.
	 */
	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener adListener) {
		listener = adListener;
	}

	public void loadAd() {
		loaded = true;
		// Reports the load synchronously, whereas the library fetches over the network and calls
		// back later.
		listener.onAdLoaded(this);
	}

	public void show() {
		if (loaded) {
			loaded = false;
			// shown counts displays so tests can read it.
			shown++;
			// onInterstitialDismissed is never called here, unlike the library, which calls it
			// when the user closes the ad.
			listener.onInterstitialDisplayed(this);
		}
	}

	public void destroy() {
		loaded = false;
		listener = null;
	}
}
