/*
 * Has no screen of its own. It raises the open count in the default preferences by one, mirrors it
 * in a static field, and is then replaced by the menu.
 */
package com.misavio.bubbleshooter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Launcher. Counts this open under appOpen, keeps the count for the main menu's rate dialog and
 * opens the main menu at once.
 */
public class Splash extends Activity {
	public static int appOpen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences app_Preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		appOpen = app_Preferences.getInt("appOpen", 0) + 1;
		// commit stores the count before the menu starts.
		app_Preferences.edit().putInt("appOpen", appOpen).commit();
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
