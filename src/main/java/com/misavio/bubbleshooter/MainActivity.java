/*
 * Menu screen that shows a Facebook banner, falls back to an AdMob banner, and loads a Facebook
 * interstitial that shows itself as soon as it is ready. The achievements and leaderboard buttons
 * read the saved "level" count from the "game" preferences. When the Play Games client is
 * connected they submit that count and unlock every threshold achievement it reaches, then open
 * the matching Play Games screen. The other buttons open the game, web pages, a share intent or
 * the store. Back asks for confirmation before finishing, and onDestroy tears the ads down.
 */
package com.misavio.bubbleshooter;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;

/**
 * This activity is the Facebook interstitial's own listener, so onAdLoaded, onError and the other
 * callbacks below receive that ad's events; getApiClient, used for every Play Games call, comes
 * from BaseGameActivity.
 */
public class MainActivity extends BaseGameActivity implements InterstitialAdListener {
	SharedPreferences sp;
	/**
	 * Name of the private preferences file whose "level" key feeds the leaderboard score and
	 * achievement thresholds.
	 */
	public static final String PREFS_NAME = "game";
	Button btn_play, btn_moreapp, btn_rateapp, about, fb, share, leaderBoards, achieve;
	private InterstitialAd interstitial;
	AdView adView;
	/**
	 * Re-read from preferences on every Play Games button press, so a count saved while this
	 * screen stays open is still picked up.
	 */
	int NumofComplete;
	/**
	 * Set to the application context in onCreate and exposed statically; being the application
	 * context, it does not keep this activity alive.
	 */
	public static Context ctx;
	com.facebook.ads.AdView fb_adview;

	private com.facebook.ads.InterstitialAd interstitialAd_fb;
	public static final String interstitialIDFB = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";

	SharedPreferences app_Preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because requesting a window feature after content is
		// set throws AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainactivity);

		// "level" reads as 0 when it was never saved, and a 0 submits nothing
		// and unlocks nothing below.
		sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		ctx = getApplicationContext();

		app_Preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		NumofComplete = sp.getInt("level", 0);

		// The rating prompt appears only when Splash.appOpen is from 1 to 50 inclusive, e.g. 1 or
		// 50 show it, 0 or 51 do not.
		if (Splash.appOpen >= 1 && Splash.appOpen <= 50) {
			showDialog();
		}
		// Any failure loading the AdMob banner is swallowed so the menu still opens.
		try {
			adView = this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} catch (Exception e) {

		}

		btn_play = findViewById(R.id.btnplay);
		btn_moreapp = findViewById(R.id.btnmoreapp);
		btn_rateapp = findViewById(R.id.btnrateapp);
		about = findViewById(R.id.about);
		fb = findViewById(R.id.fb);
		share = findViewById(R.id.share);
		achieve = findViewById(R.id.achieve);
		leaderBoards = findViewById(R.id.leder);
		try {
			// The Facebook banner is built in code and pinned to the top of the ad layout. If
			// building it throws, the catch below loads the AdMob banner instead, and onError does
			// the same when the banner later fails to load.
			fb_adview = new com.facebook.ads.AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
			RelativeLayout adLayout = findViewById(R.id.ad);
			RelativeLayout.LayoutParams bannerparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			bannerparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			adLayout.addView(fb_adview, bannerparams);
			fb_adview.setAdListener(new AdListener() {

				@Override
				public void onError(Ad ad, AdError error) {
					try {
						adView = MainActivity.this.findViewById(R.id.adView);
						AdRequest adRequest = new AdRequest.Builder().build();
						adView.loadAd(adRequest);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onAdLoaded(Ad ad) {

				}

				@Override
				public void onAdClicked(Ad ad) {

				}

				@Override
				public void onLoggingImpression(Ad ad) {

				}
			});
			fb_adview.loadAd();
		} catch (Exception e) {
			try {
				adView = this.findViewById(R.id.adView);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			} catch (Exception f) {
				e.printStackTrace();
			}
		}
		// Starts the interstitial load; onAdLoaded shows the ad as soon as it arrives.
		loadInterstitialAdFB();

		// Submits progress first, then opens the achievements screen with request code 1 whether
		// or not the client was connected. Each try block swallows every exception.
		achieve.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					NumofComplete = sp.getInt("level", 0);
					if (getApiClient().isConnected()) {

						// A count of 0 is never submitted.
						if (NumofComplete != 0) {
							Games.Leaderboards.submitScore(getApiClient(), getString(R.string.leaderboard_maximum_levels_complete), NumofComplete);

						}

						// The thresholds are cumulative: every achievement whose threshold is at
						// or below the count unlocks on each press, e.g. a count of 45 unlocks the
						// first five (1, 10, 20, 30, 40).
						if (NumofComplete >= 1) {
							Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_achievement_1));
						}

						if (NumofComplete >= 10) {
							Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_achievement_2));
						}
						if (NumofComplete >= 20) {
							Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_achievement_3));
						}
						if (NumofComplete >= 30) {
							Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_achievement_4));
						}
						if (NumofComplete >= 40) {
							Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_achievement_5));
						}
						if (NumofComplete >= 50) {
							Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_achievement_6));
						}
						if (NumofComplete >= 60) {
							Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_achievement_7));
						}
						if (NumofComplete >= 70) {
							Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_achievement_8));
						}
						if (NumofComplete >= 80) {
							Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_achievement_9));
						}
						// Above 80 the steps widen from 10 to 20, and the last threshold is 203.
						if (NumofComplete >= 100) {
							Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_achievement_10));
						}
						if (NumofComplete >= 120) {
							Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_achievement_11));
						}
						if (NumofComplete >= 140) {
							Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_achievement_12));
						}
						if (NumofComplete >= 160) {
							Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_achievement_13));
						}
						if (NumofComplete >= 180) {
							Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_achievement_14));
						}
						if (NumofComplete >= 203) {
							Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_achievement_15));
						}

					} else {
						// Reached only when the client is not connected, in which case nothing is
						// submitted or unlocked.
						Toast.makeText(getApplicationContext(), "Connecting to Google Play....\nPlease try after some time.", Toast.LENGTH_LONG)
								.show();
					}
				} catch (Exception e) {

				}

				try {
					startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), 1);
				} catch (Exception e) {

				}

			}
		});

		// Runs the same submit-and-unlock sequence as the achievements button, so either button
		// syncs progress. It then opens the leaderboard with request code 2.
		leaderBoards.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					NumofComplete = sp.getInt("level", 0);
					if (getApiClient().isConnected()) {

						if (NumofComplete != 0) {
							Games.Leaderboards.submitScore(getApiClient(), getString(R.string.leaderboard_maximum_levels_complete), NumofComplete);
						}

						if (NumofComplete >= 1) {
							Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_achievement_1));
						}

						if (NumofComplete >= 10) {
							Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_achievement_2));
						}
						if (NumofComplete >= 20) {
							Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_achievement_3));
						}
						if (NumofComplete >= 30) {
							Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_achievement_4));
						}
						if (NumofComplete >= 40) {
							Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_achievement_5));
						}
						if (NumofComplete >= 50) {
							Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_achievement_6));
						}
						if (NumofComplete >= 60) {
							Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_achievement_7));
						}
						if (NumofComplete >= 70) {
							Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_achievement_8));
						}
						if (NumofComplete >= 80) {
							Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_achievement_9));
						}
						if (NumofComplete >= 100) {
							Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_achievement_10));
						}
						if (NumofComplete >= 120) {
							Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_achievement_11));
						}
						if (NumofComplete >= 140) {
							Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_achievement_12));
						}
						if (NumofComplete >= 160) {
							Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_achievement_13));
						}
						if (NumofComplete >= 180) {
							Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_achievement_14));
						}
						if (NumofComplete >= 203) {
							Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_achievement_15));
						}

					} else {
						Toast.makeText(getApplicationContext(), "Connecting to Google Play....\nPlease try after some time.", Toast.LENGTH_LONG)
								.show();
					}
				} catch (Exception e) {

				}

				try {
					startActivityForResult(
							Games.Leaderboards.getLeaderboardIntent(getApiClient(), getString(R.string.leaderboard_maximum_levels_complete)), 2);
				} catch (Exception e) {

				}

			}
		});

		about.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				try {
					// Any failure to open the page, such as no app handling the link, is ignored.
					Intent i6 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.studio.example"));
					startActivity(i6);
				} catch (Exception e) {

				}

			}
		});

		fb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Intent i6 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleStudio"));
					startActivity(i6);
				} catch (Exception e) {

				}
			}
		});

		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Plain-text share intent carrying a subject line and a store link for this game.
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Crazy Bubble Shooter");
				intent.putExtra(android.content.Intent.EXTRA_TEXT,
						"Download Crazy Bubble Shooter from Google Play: https://play.google.com/store/apps/details?id=com.misavio.bubbleshooter");
				startActivity(intent);
			}

		});

		btn_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the game screen on top of this one; the menu is not finished, so Back from
				// the game returns here.
				Intent intentPlay = new Intent(getApplicationContext(), PlayGameActivity.class);
				startActivity(intentPlay);

			}
		});

		btn_moreapp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Tries the store app's market scheme first and falls back to the web store
					// page only when no activity handles it.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + "Example+Studio")));
				} catch (android.content.ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/developer?id=" + "Example+Studio")));
				}
			}
		});

		btn_rateapp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Package name of this app, used to open its own store listing, first through the
				// market scheme and then through the web page.
				String appName = getPackageName();
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(
							new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
				}
			}
		});

	}

	/**
	 * The ads hold this screen, as their context or listener, so they are destroyed with it. The
	 * Facebook banner is null when it failed to build.
	 */
	@Override
	protected void onDestroy() {
		if (fb_adview != null)
			fb_adview.destroy();
		adView.destroy();
		interstitialAd_fb.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back is consumed by returning true, so only the dialog's Yes finishes the activity, and
		// NO leaves the menu open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(getString(R.string.app_name));
			alert.setMessage("Are You Sure You Want To Quit?");
			alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
				}
			});

			alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alert.show();
			return true;
		} else
			return super.onKeyDown(keyCode, event);

	}

	public void displayInterstitial() {
		// Shows the AdMob interstitial only once it has finished loading.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	/**
	 * Sign-in results need no handling here, because each Play Games button checks
	 * getApiClient().isConnected() at the moment it is pressed.
	 */
	@Override
	public void onSignInFailed() {

	}

	@Override
	public void onSignInSucceeded() {

	}

	/**
	 * YES stores 60 under "appOpen" in the default preferences, outside the 1 to 50 range checked
	 * in onCreate, and opens the store listing. NO only dismisses the dialog.
	 */
	public void showDialog() {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setTitle("Rate Game");
		alertbox.setMessage("Love this Game..?" + "\nPlease rate it 5 stars.");
		alertbox.setPositiveButton("YES", new DialogInterface.OnClickListener() {

			// do something when the button is clicked
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences.Editor editor = app_Preferences.edit();
				// commit writes synchronously, so the value is saved before the store app takes
				// focus.
				editor.putInt("appOpen", 60);
				editor.commit();
				try {
					Intent i4 = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%1$s", "com.misavio.bubbleshooter")));
					startActivity(i4);
				} catch (Exception e) {
					Toast.makeText(MainActivity.this, "Exception occured", Toast.LENGTH_SHORT).show();
				}
			}
		});

		alertbox.setNegativeButton("NO", new DialogInterface.OnClickListener() {

			// do something when the button is clicked
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertbox.show();
	}

	/**
	 * Fires once the interstitial from loadInterstitialAdFB has loaded, so the ad appears with no
	 * further trigger.
	 */
	@Override
	public void onAdLoaded(Ad ad) {
		interstitialAd_fb.show();
	}

	@Override
	public void onAdClicked(Ad ad) {

	}

	@Override
	public void onLoggingImpression(Ad ad) {

	}

	private void loadInterstitialAdFB() {
		// Called once from onCreate. The ad is stored in the field that onDestroy later destroys.
		interstitialAd_fb = new com.facebook.ads.InterstitialAd(getApplicationContext(),
				interstitialIDFB);
		interstitialAd_fb.setAdListener(this);
		interstitialAd_fb.loadAd();
	}

	/**
	 * Load errors are ignored, so an interstitial that fails to load is never shown.
	 */
	@Override
	public void onError(Ad ad, AdError error) {

	}

	@Override
	public void onInterstitialDismissed(Ad ad) {

	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {

	}
}
