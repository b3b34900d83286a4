// Stand-in for AdMob's banner: a view that draws nothing; a load is filled at once with an empty ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private boolean loaded;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		// Only sets a flag: nothing is fetched and no AdListener is told, unlike the library.
		loaded = true;
	}

	public void destroy() {
		// Only clears the flag.
		loaded = false;
	}
}
