/*
 * Checks the menu screen under Robolectric. Each test opens it through Splash as a launch would,
 * clicks its views, and reads the intents, dialogs and toasts that result instead of starting
 * other apps. Robolectric gives each test a fresh application and fresh preferences, so open
 * counts start from zero. The ad and games classes are the stub versions, and the ad test reads
 * their fields by reflection.
 */
package com.misavio.bubbleshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The default preferences, where Splash keeps appOpen.
	 */
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	// Opens the app as the launcher does.
	MainActivity start() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Each call counts one more open, because it goes through Splash first.
		return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
	}

	Intent click(MainActivity menu, int id) {
		menu.findViewById(id).performClick();
		// Returns null when the click started nothing.
		return shadowOf(menu).getNextStartedActivity();
	}

	void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Runs what the click posted to the main thread, so the answer's effects are in place
		// before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startCountsTheOpenAndShowsTheMenu() {
		MainActivity menu = start();
		assertTrue(menu.getApplication() instanceof MyApplication);
		// isShown needs the view and all its parents to be visible, so each button is really on
		// screen.
		for (int id : new int[] { R.id.btnplay, R.id.btnmoreapp, R.id.btnrateapp, R.id.about, R.id.fb, R.id.share, R.id.achieve, R.id.leder })
			assertTrue(menu.findViewById(id).isShown());
		// A second open in the same test raises the count to 2, both in the static field and in
		// preferences.
		start();
		assertEquals(2, Splash.appOpen);
		assertEquals(2, prefs.getInt("appOpen", 0));
	}

	@Test
	public void rateDialogYesSavesAndOpensTheStoreNoSavesNothing() {
		MainActivity menu = start();
		// The rate dialog already appears on the first open.
		assertEquals("Rate Game", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		answer(DialogInterface.BUTTON_NEGATIVE);
		// No leaves the count at 1 and opens nothing.
		assertEquals(1, prefs.getInt("appOpen", 0));
		assertNull(shadowOf(menu).getNextStartedActivity());

		menu = start();
		answer(DialogInterface.BUTTON_POSITIVE);
		// Yes stores 60 as the count and opens the store's details page.
		assertEquals(60, prefs.getInt("appOpen", 0));
		assertEquals("market://details?id=com.misavio.bubbleshooter", shadowOf(menu).getNextStartedActivity().getDataString());
		// reset clears the latest dialog, so the null below shows that the next open, at 61,
		// brings no dialog.
		ShadowAlertDialog.reset();
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void playOpensTheGame() {
		assertEquals(PlayGameActivity.class.getName(), click(start(), R.id.btnplay).getComponent().getClassName());
	}

	@Test
	public void achievementsAndLeaderboardSubmitTheSavedLevelOnceSignedIn() {
		// Saves level 45 in the preferences the game screen uses, before a menu opens and signs
		// in.
		app.getSharedPreferences("game", Context.MODE_PRIVATE).edit().putInt("level", 45).commit();
		// Level 45 unlocks all five achievements, and the stub's intent lists their ids in sorted
		// order.
		assertEquals(Arrays.asList("achievement_1", "achievement_2", "achievement_3", "achievement_4", "achievement_5"),
				click(start(), R.id.achieve).getStringArrayListExtra("unlocked"));
		Intent leaderboard = click(start(), R.id.leder);
		assertEquals("leaderboard_levels", leaderboard.getStringExtra("id"));
		// The stub's leaderboard intent carries the best submitted score, which here is the saved
		// level.
		assertEquals(45, leaderboard.getLongExtra("score", 0));

		app.getSharedPreferences("game", Context.MODE_PRIVATE).edit().putInt("level", 0).commit();
		// Each menu has its own stub client, so earlier unlocks do not carry over, and level 0
		// unlocks none.
		assertTrue(click(start(), R.id.achieve).getStringArrayListExtra("unlocked").isEmpty());

		// create without start never runs the stub's sign-in, so the client stays disconnected and
		// the click only shows a toast.
		MainActivity notSignedIn = Robolectric.buildActivity(MainActivity.class).create().get();
		notSignedIn.findViewById(R.id.leder).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Connecting to Google Play"));
	}

	@Test
	public void linksOpenTheirPagesAndTheStoreFallsBackToTheWeb() {
		MainActivity menu = start();
		assertEquals("http://www.studio.example", click(menu, R.id.about).getDataString());
		assertEquals("https://www.facebook.com/ExampleStudio", click(menu, R.id.fb).getDataString());
		assertTrue(click(menu, R.id.share).getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.misavio.bubbleshooter"));
		assertEquals("market://search?q=pub:Example+Studio", click(menu, R.id.btnmoreapp).getDataString());
		assertEquals("market://details?id=com.misavio.bubbleshooter", click(menu, R.id.btnrateapp).getDataString());

		// Only a browser takes the web addresses; nothing takes market:.
		shadowOf(app).checkActivities(true);
		String[] web = { "https://play.google.com/store/apps/developer?id=Example+Studio",
				"http://play.google.com/store/apps/details?id=com.misavio.bubbleshooter" };
		for (String address : web)
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(address)), new ResolveInfo());
		assertEquals(web[0], click(menu, R.id.btnmoreapp).getDataString());
		assertEquals(web[1], click(menu, R.id.btnrateapp).getDataString());
	}

	@Test
	public void backAsksBeforeQuitting() {
		MainActivity menu = start();
		// Back arrives as a key-down event.
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Are You Sure You Want To Quit?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		answer(DialogInterface.BUTTON_NEGATIVE);
		// No keeps the menu open; Yes, below, finishes it.
		assertFalse(menu.isFinishing());
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void bannersLoadAndTheInterstitialShowsTillTheMenuIsDestroyed() {
		// Built without Splash's intent.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity menu = controller.get();
		// The Facebook banner is the first child of the ad container; the interstitial is read by
		// reflection.
		Object[] ads = { ((ViewGroup) menu.findViewById(R.id.ad)).getChildAt(0), ReflectionHelpers.getField(menu, "interstitialAd_fb") };
		assertTrue(ads[0] instanceof com.facebook.ads.AdView);
		assertTrue((Boolean) ReflectionHelpers.getField(menu.findViewById(R.id.adView), "loaded"));
		// The stub fills the load at once, so setup has already shown the interstitial once.
		assertEquals(1, (int) ReflectionHelpers.getField(ads[1], "shown"));

		// After destroy, the AdMob banner's flag is cleared and both Facebook ads have dropped
		// their listeners.
		controller.destroy();
		assertFalse((Boolean) ReflectionHelpers.getField(menu.findViewById(R.id.adView), "loaded"));
		for (Object ad : ads)
			assertNull(ReflectionHelpers.getField(ad, "listener"));
	}
}
