// Stand-in for the games service's BaseGameUtils helper: signs in at once when the screen starts.
package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Extends Activity, whereas the library's BaseGameActivity extends FragmentActivity.
 */
public abstract class BaseGameActivity extends Activity {
	/**
	 * Each activity instance has its own client, so nothing carries over between screens.
	 */
	private final GoogleApiClient mClient = new GoogleApiClient();

	public GoogleApiClient getApiClient() {
		return mClient;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Connects and reports success synchronously in onStart. The library's helper signs in
		// asynchronously and can call onSignInFailed, which this stub never does.
		mClient.connect();
		onSignInSucceeded();
	}

	public abstract void onSignInSucceeded();

	public abstract void onSignInFailed();
}
