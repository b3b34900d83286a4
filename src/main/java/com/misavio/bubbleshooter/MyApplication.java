package com.misavio.bubbleshooter;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MyApplication extends Application {

	public InterstitialAd mInterstitialAd;

	@Override
	public void onCreate() {
		// Load the AsyncTask class early; any failure is ignored.
		try{
			Class.forName("android.os.AsyncTask");
		}catch(Throwable ignore){}
		super.onCreate();		
	}

	/**
	 * Must run before requestNewInterstitial, isAdLoaded or displayLoadedAd, because each of them
	 * uses mInterstitialAd.
	 */
	public void createWallAd() {
		mInterstitialAd = new InterstitialAd(this);
		// Set the adUnitId (string) to the unique Ad unit ID for the
		// interstitial (from AdMob)
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	}

	public void requestNewInterstitial()

	{
		AdRequest adRequest = new AdRequest.Builder().build();

		mInterstitialAd.loadAd(adRequest);
	}

	public boolean isAdLoaded() {
		return mInterstitialAd.isLoaded();
	}

	/**
	 * Callers check isAdLoaded first, so only a finished load is shown.
	 */
	public void displayLoadedAd() {
		mInterstitialAd.show();
	}

}
