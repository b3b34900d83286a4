// Stand-in for Facebook Audience Network's banner: a view that draws nothing; a load is filled at
// once with an empty ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
	private AdListener listener;

	/**
	 * placementId and size are ignored, and nothing is ever requested.
	 */
	public AdView(Context context, String placementId, AdSize size) {
		super(context);
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd() {
		// Calls onAdLoaded at once on the caller's thread, whereas the library loads over the
		// network and reports later.
		listener.onAdLoaded(this);
	}

	public void destroy() {
		listener = null;
	}
}
